/*
 * Declares one method that injects the dependencies of a FridayAccessibilityService instance.
 */
package app.friday.core.blocker;

public interface FridayAccessibilityService_GeneratedInjector {
  void injectFridayAccessibilityService(FridayAccessibilityService fridayAccessibilityService);
}
