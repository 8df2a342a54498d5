/*
 * Fills the counts and hold fields of an existing FridayNotificationListener. create() stores the
 * two providers, and injectMembers reads each of them and writes the results through the static
 * injectCounts and injectHold helpers.
 */
package app.friday.core.notifications;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FridayNotificationListener_MembersInjector implements MembersInjector<FridayNotificationListener> {
  private final Provider<NotificationCounts> countsProvider;

  private final Provider<NotificationHold> holdProvider;

  private FridayNotificationListener_MembersInjector(Provider<NotificationCounts> countsProvider,
      Provider<NotificationHold> holdProvider) {
    this.countsProvider = countsProvider;
    this.holdProvider = holdProvider;
  }

  @Override
  public void injectMembers(FridayNotificationListener instance) {
    // The counts field is set before the hold field. Each injectMembers call reads both providers
    // again, so injecting two listeners shares values only if the providers return shared
    // instances.
    injectCounts(instance, countsProvider.get());
    injectHold(instance, holdProvider.get());
  }

  public static MembersInjector<FridayNotificationListener> create(
      Provider<NotificationCounts> countsProvider, Provider<NotificationHold> holdProvider) {
    return new FridayNotificationListener_MembersInjector(countsProvider, holdProvider);
  }

  /**
   * Writes the field directly with no null check. The field must therefore be reachable from this
   * package, and the helper can also be called on its own to set just this one field.
   */
  public static void injectCounts(FridayNotificationListener instance, NotificationCounts counts) {
    instance.counts = counts;
  }

  public static void injectHold(FridayNotificationListener instance, NotificationHold hold) {
    // Sets only the hold field and leaves counts unchanged.
    instance.hold = hold;
  }
}
