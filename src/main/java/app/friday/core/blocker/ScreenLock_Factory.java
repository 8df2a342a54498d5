/*
 * Supplies ScreenLock objects through their no-argument constructor, using one stateless factory
 * shared by all callers.
 */
package app.friday.core.blocker;

import dagger.internal.Factory;

public final class ScreenLock_Factory implements Factory<ScreenLock> {
  @Override
  public ScreenLock get() {
    return newInstance();
  }

  public static ScreenLock_Factory create() {
    // The JVM initializes InstanceHolder once, on first use, so every call returns the same
    // factory object.
    return InstanceHolder.INSTANCE;
  }

  public static ScreenLock newInstance() {
    return new ScreenLock();
  }

  private static final class InstanceHolder {
    static final ScreenLock_Factory INSTANCE = new ScreenLock_Factory();
  }
}
