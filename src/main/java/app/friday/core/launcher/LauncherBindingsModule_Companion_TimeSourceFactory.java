/*
 * Supplies a TimeSource by calling LauncherBindingsModule.Companion.timeSource() and refusing a
 * null result. The factory keeps no state, so create() always returns one shared instance.
 */
package app.friday.core.launcher;

import app.friday.core.common.TimeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LauncherBindingsModule_Companion_TimeSourceFactory implements Factory<TimeSource> {
  @Override
  public TimeSource get() {
    return timeSource();
  }

  public static LauncherBindingsModule_Companion_TimeSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeSource timeSource() {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.timeSource());
  }

  /**
   * The JVM sets INSTANCE when InstanceHolder is first touched, on the first create() call, and
   * class initialization makes that thread-safe without locking.
   */
  private static final class InstanceHolder {
    static final LauncherBindingsModule_Companion_TimeSourceFactory INSTANCE = new LauncherBindingsModule_Companion_TimeSourceFactory();
  }
}
