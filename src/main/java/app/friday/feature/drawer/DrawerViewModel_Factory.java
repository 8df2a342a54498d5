/*
 * Builds DrawerViewModel instances for dependency injection. The factory holds eleven providers,
 * one per constructor argument, which are set once through create(). Each get() call asks every
 * provider again and hands the results to newInstance, which calls the constructor. Nothing is
 * cached here, so each get() yields a fresh view model. Whether the dependencies themselves are
 * shared depends on the providers passed in.
 */
package app.friday.feature.drawer;

import android.content.Context;

import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.RestrictionMapper;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.launcher.AppActionResolver;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.AppLauncher;
import app.friday.core.launcher.Favourites;
import app.friday.core.launcher.WorkProfileController;
import app.friday.core.notifications.NotificationCounts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DrawerViewModel_Factory implements Factory<DrawerViewModel> {
  private final Provider<AppCatalog> catalogProvider;

  private final Provider<AppLauncher> launcherProvider;

  private final Provider<AppActionResolver> actionsProvider;

  private final Provider<WorkProfileController> workProfileProvider;

  private final Provider<Favourites> favouritesProvider;

  private final Provider<UsageRanker> usageProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<RestrictionMapper> restrictionsProvider;

  private final Provider<NotificationCounts> notificationsProvider;

  private final Provider<ConfigRepository> configProvider;

  /**
   * Context arrives through a provider like the other arguments, so which Context is bound is
   * decided by the graph, not here.
   */
  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only through create(). The argument order must match create() and
   * get(), since all three pass the same eleven values by position.
   */
  private DrawerViewModel_Factory(Provider<AppCatalog> catalogProvider,
      Provider<AppLauncher> launcherProvider, Provider<AppActionResolver> actionsProvider,
      Provider<WorkProfileController> workProfileProvider,
      Provider<Favourites> favouritesProvider, Provider<UsageRanker> usageProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<NotificationCounts> notificationsProvider,
      Provider<ConfigRepository> configProvider, Provider<Context> contextProvider) {
    this.catalogProvider = catalogProvider;
    this.launcherProvider = launcherProvider;
    this.actionsProvider = actionsProvider;
    this.workProfileProvider = workProfileProvider;
    this.favouritesProvider = favouritesProvider;
    this.usageProvider = usageProvider;
    this.blockerProvider = blockerProvider;
    this.restrictionsProvider = restrictionsProvider;
    this.notificationsProvider = notificationsProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DrawerViewModel get() {
    // Providers are called in constructor-argument order, so an exception from any provider aborts
    // the build before the later providers are asked.
    return newInstance(catalogProvider.get(), launcherProvider.get(), actionsProvider.get(), workProfileProvider.get(), favouritesProvider.get(), usageProvider.get(), blockerProvider.get(), restrictionsProvider.get(), notificationsProvider.get(), configProvider.get(), contextProvider.get());
  }

  /**
   * No null checks are made here; the providers are stored as given and only dereferenced when
   * get() runs.
   */
  public static DrawerViewModel_Factory create(Provider<AppCatalog> catalogProvider,
      Provider<AppLauncher> launcherProvider, Provider<AppActionResolver> actionsProvider,
      Provider<WorkProfileController> workProfileProvider,
      Provider<Favourites> favouritesProvider, Provider<UsageRanker> usageProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<NotificationCounts> notificationsProvider,
      Provider<ConfigRepository> configProvider, Provider<Context> contextProvider) {
    return new DrawerViewModel_Factory(catalogProvider, launcherProvider, actionsProvider, workProfileProvider, favouritesProvider, usageProvider, blockerProvider, restrictionsProvider, notificationsProvider, configProvider, contextProvider);
  }

  /**
   * Lets code that already holds all eleven dependencies build a view model directly, skipping the
   * providers. The parameter order is the DrawerViewModel constructor order.
   */
  public static DrawerViewModel newInstance(AppCatalog catalog, AppLauncher launcher,
      AppActionResolver actions, WorkProfileController workProfile, Favourites favourites,
      UsageRanker usage, Blocker blocker, RestrictionMapper restrictions,
      NotificationCounts notifications, ConfigRepository config, Context context) {
    return new DrawerViewModel(catalog, launcher, actions, workProfile, favourites, usage, blocker, restrictions, notifications, config, context);
  }
}
