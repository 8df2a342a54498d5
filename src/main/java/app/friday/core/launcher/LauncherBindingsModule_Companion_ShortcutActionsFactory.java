/*
 * Supplies an AppActionProvider, built by LauncherBindingsModule.Companion.shortcutActions from
 * the LauncherBackend, an AppLauncher and a CoroutineDispatcher. Because it needs an AppLauncher,
 * building it also pulls in the launcher's own inputs. The app-info and favourite factories return
 * the same type and differ only in what they consume.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_ShortcutActionsFactory implements Factory<AppActionProvider> {
  private final Provider<LauncherBackend> backendProvider;

  private final Provider<AppLauncher> launcherProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private LauncherBindingsModule_Companion_ShortcutActionsFactory(
      Provider<LauncherBackend> backendProvider, Provider<AppLauncher> launcherProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.backendProvider = backendProvider;
    this.launcherProvider = launcherProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AppActionProvider get() {
    // Backend, launcher and dispatcher are resolved in that order on each get, and a null from the
    // module method ends in a NullPointerException.
    return shortcutActions(backendProvider.get(), launcherProvider.get(), dispatcherProvider.get());
  }

  public static LauncherBindingsModule_Companion_ShortcutActionsFactory create(
      Provider<LauncherBackend> backendProvider, Provider<AppLauncher> launcherProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LauncherBindingsModule_Companion_ShortcutActionsFactory(backendProvider, launcherProvider, dispatcherProvider);
  }

  public static AppActionProvider shortcutActions(LauncherBackend backend, AppLauncher launcher,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.shortcutActions(backend, launcher, dispatcher));
  }
}
