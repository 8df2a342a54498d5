/*
 * Supplies NotificationHold objects through the no-argument constructor. With no inputs, the
 * factory is a single shared instance that create() returns.
 */
package app.friday.core.notifications;

import dagger.internal.Factory;

public final class NotificationHold_Factory implements Factory<NotificationHold> {
  @Override
  public NotificationHold get() {
    return newInstance();
  }

  public static NotificationHold_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationHold newInstance() {
    // Every call, whether through get() or directly, returns a new NotificationHold.
    return new NotificationHold();
  }

  private static final class InstanceHolder {
    static final NotificationHold_Factory INSTANCE = new NotificationHold_Factory();
  }
}
