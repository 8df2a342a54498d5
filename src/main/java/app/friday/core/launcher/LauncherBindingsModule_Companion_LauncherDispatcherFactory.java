/*
 * Provides a CoroutineDispatcher from LauncherBindingsModule.Companion.launcherDispatcher, which
 * takes no inputs. Nothing is cached, so each get calls the module method again.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_LauncherDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return launcherDispatcher();
  }

  public static LauncherBindingsModule_Companion_LauncherDispatcherFactory create() {
    // Every call returns the same factory object held in InstanceHolder, since with no providers
    // there is no per-call state to keep.
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher launcherDispatcher() {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.launcherDispatcher());
  }

  private static final class InstanceHolder {
    static final LauncherBindingsModule_Companion_LauncherDispatcherFactory INSTANCE = new LauncherBindingsModule_Companion_LauncherDispatcherFactory();
  }
}
