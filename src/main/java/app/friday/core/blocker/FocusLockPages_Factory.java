/*
 * Supplies FocusLockPages, which takes no dependencies, so get() just constructs a new one on each
 * call.
 */
package app.friday.core.blocker;

import dagger.internal.Factory;

public final class FocusLockPages_Factory implements Factory<FocusLockPages> {
  @Override
  public FocusLockPages get() {
    return newInstance();
  }

  public static FocusLockPages_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FocusLockPages newInstance() {
    return new FocusLockPages();
  }

  /**
   * The holder idiom creates the single shared factory lazily, once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final FocusLockPages_Factory INSTANCE = new FocusLockPages_Factory();
  }
}
