/*
 * Declares the one method through which a component injects dependencies into a
 * FridayNotificationListener.
 */
package app.friday.core.notifications;

public interface FridayNotificationListener_GeneratedInjector {
  void injectFridayNotificationListener(FridayNotificationListener fridayNotificationListener);
}
