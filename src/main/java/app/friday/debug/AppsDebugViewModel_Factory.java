/*
 * Builds an AppsDebugViewModel from four providers: app catalog, launcher, action resolver and
 * work-profile controller. create only stores the providers, and nothing is resolved until get().
 * Each get() then asks every provider again and passes the results to newInstance, so whether two
 * view models share a dependency depends on how each provider is scoped.
 */
package app.friday.debug;

import app.friday.core.launcher.AppActionResolver;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.AppLauncher;
import app.friday.core.launcher.WorkProfileController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppsDebugViewModel_Factory implements Factory<AppsDebugViewModel> {
  private final Provider<AppCatalog> catalogProvider;

  private final Provider<AppLauncher> launcherProvider;

  private final Provider<AppActionResolver> resolverProvider;

  private final Provider<WorkProfileController> workProfileProvider;

  private AppsDebugViewModel_Factory(Provider<AppCatalog> catalogProvider,
      Provider<AppLauncher> launcherProvider, Provider<AppActionResolver> resolverProvider,
      Provider<WorkProfileController> workProfileProvider) {
    this.catalogProvider = catalogProvider;
    this.launcherProvider = launcherProvider;
    this.resolverProvider = resolverProvider;
    this.workProfileProvider = workProfileProvider;
  }

  @Override
  public AppsDebugViewModel get() {
    // Argument order must match the constructor's parameters: catalog, launcher, resolver, then
    // work profile; swapping any two would fail to compile only if their types differ.
    return newInstance(catalogProvider.get(), launcherProvider.get(), resolverProvider.get(), workProfileProvider.get());
  }

  public static AppsDebugViewModel_Factory create(Provider<AppCatalog> catalogProvider,
      Provider<AppLauncher> launcherProvider, Provider<AppActionResolver> resolverProvider,
      Provider<WorkProfileController> workProfileProvider) {
    return new AppsDebugViewModel_Factory(catalogProvider, launcherProvider, resolverProvider, workProfileProvider);
  }

  /**
   * Direct construction for callers that already hold all four dependencies, with no provider
   * lookup.
   */
  public static AppsDebugViewModel newInstance(AppCatalog catalog, AppLauncher launcher,
      AppActionResolver resolver, WorkProfileController workProfile) {
    return new AppsDebugViewModel(catalog, launcher, resolver, workProfile);
  }
}
