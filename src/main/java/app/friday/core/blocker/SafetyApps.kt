/*
 * Holds two string sets, always and duringAlert, each empty by default.
 */
package app.friday.core.blocker

data class SafetyApps(val always: Set<String> = emptySet(), val duringAlert: Set<String> = emptySet())
