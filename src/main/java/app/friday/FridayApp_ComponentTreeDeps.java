/*
 * Empty final class with no members, fields or methods.
 */
package app.friday;

public final class FridayApp_ComponentTreeDeps {
}
