/*
 * Assembles the AppCatalog by handing four inputs to LauncherBindingsModule.Companion.catalog: the
 * LauncherBackend, an AppLabelCache, the TimeSource and a CoroutineDispatcher. Within this package
 * the resulting catalog feeds the refresher factory, which wraps it in a CatalogRefresher. That
 * refresher is in turn an input of the launcher factory, so catalog construction sits upstream of
 * building the AppLauncher.
 */
package app.friday.core.launcher;

import app.friday.core.common.TimeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_CatalogFactory implements Factory<AppCatalog> {
  private final Provider<LauncherBackend> backendProvider;

  private final Provider<AppLabelCache> cacheProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private LauncherBindingsModule_Companion_CatalogFactory(Provider<LauncherBackend> backendProvider,
      Provider<AppLabelCache> cacheProvider, Provider<TimeSource> timeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.backendProvider = backendProvider;
    this.cacheProvider = cacheProvider;
    this.timeProvider = timeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AppCatalog get() {
    // Backend, cache, time and dispatcher are resolved in that order each time get runs, and none
    // of them is kept afterwards.
    return catalog(backendProvider.get(), cacheProvider.get(), timeProvider.get(), dispatcherProvider.get());
  }

  public static LauncherBindingsModule_Companion_CatalogFactory create(
      Provider<LauncherBackend> backendProvider, Provider<AppLabelCache> cacheProvider,
      Provider<TimeSource> timeProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LauncherBindingsModule_Companion_CatalogFactory(backendProvider, cacheProvider, timeProvider, dispatcherProvider);
  }

  public static AppCatalog catalog(LauncherBackend backend, AppLabelCache cache, TimeSource time,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.catalog(backend, cache, time, dispatcher));
  }
}
