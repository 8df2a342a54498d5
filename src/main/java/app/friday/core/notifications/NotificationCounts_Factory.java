/*
 * Supplies NotificationCounts objects through the no-argument constructor. The factory has no
 * inputs, so create() always returns one shared instance from the holder class.
 */
package app.friday.core.notifications;

import dagger.internal.Factory;

public final class NotificationCounts_Factory implements Factory<NotificationCounts> {
  @Override
  public NotificationCounts get() {
    return newInstance();
  }

  public static NotificationCounts_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationCounts newInstance() {
    // Each call builds a new NotificationCounts, because this factory never caches what it
    // returns.
    return new NotificationCounts();
  }

  private static final class InstanceHolder {
    static final NotificationCounts_Factory INSTANCE = new NotificationCounts_Factory();
  }
}
