/*
 * Supplies one AppActionProvider, built by LauncherBindingsModule.Companion.appInfoActions from a
 * LauncherBackend and a CoroutineDispatcher. The favourite and shortcut factories also return
 * AppActionProvider, but each keeps its own inputs. Get resolves both providers on every call and
 * never caches.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_AppInfoActionsFactory implements Factory<AppActionProvider> {
  private final Provider<LauncherBackend> backendProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private LauncherBindingsModule_Companion_AppInfoActionsFactory(
      Provider<LauncherBackend> backendProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.backendProvider = backendProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AppActionProvider get() {
    return appInfoActions(backendProvider.get(), dispatcherProvider.get());
  }

  public static LauncherBindingsModule_Companion_AppInfoActionsFactory create(
      Provider<LauncherBackend> backendProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LauncherBindingsModule_Companion_AppInfoActionsFactory(backendProvider, dispatcherProvider);
  }

  public static AppActionProvider appInfoActions(LauncherBackend backend,
      CoroutineDispatcher dispatcher) {
    // The static form can be called without a factory instance, and it still rejects a null result
    // with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.appInfoActions(backend, dispatcher));
  }
}
