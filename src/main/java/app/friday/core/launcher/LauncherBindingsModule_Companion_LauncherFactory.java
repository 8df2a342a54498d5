/*
 * Builds the AppLauncher from a LauncherBackend, an AppLaunchGate, a CatalogRefresher and a
 * CoroutineDispatcher, passed to LauncherBindingsModule.Companion.launcher. In this package the
 * refresher is made from the AppCatalog, and the finished launcher is an input of the
 * shortcut-actions factory. This puts the launcher between catalog building and those actions.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_LauncherFactory implements Factory<AppLauncher> {
  private final Provider<LauncherBackend> backendProvider;

  private final Provider<AppLaunchGate> gateProvider;

  private final Provider<CatalogRefresher> refresherProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private LauncherBindingsModule_Companion_LauncherFactory(
      Provider<LauncherBackend> backendProvider, Provider<AppLaunchGate> gateProvider,
      Provider<CatalogRefresher> refresherProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.backendProvider = backendProvider;
    this.gateProvider = gateProvider;
    this.refresherProvider = refresherProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AppLauncher get() {
    // The four providers are resolved in argument order on each get, and this factory keeps none
    // of their results.
    return launcher(backendProvider.get(), gateProvider.get(), refresherProvider.get(), dispatcherProvider.get());
  }

  public static LauncherBindingsModule_Companion_LauncherFactory create(
      Provider<LauncherBackend> backendProvider, Provider<AppLaunchGate> gateProvider,
      Provider<CatalogRefresher> refresherProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LauncherBindingsModule_Companion_LauncherFactory(backendProvider, gateProvider, refresherProvider, dispatcherProvider);
  }

  public static AppLauncher launcher(LauncherBackend backend, AppLaunchGate gate,
      CatalogRefresher refresher, CoroutineDispatcher dispatcher) {
    // Null from the module method is rejected with a NullPointerException before a caller can see
    // it.
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.launcher(backend, gate, refresher, dispatcher));
  }
}
