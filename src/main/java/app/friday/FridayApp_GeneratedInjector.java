/*
 * Declares one method that injects dependencies into a FridayApp instance.
 */
package app.friday;

public interface FridayApp_GeneratedInjector {
  void injectFridayApp(FridayApp fridayApp);
}
