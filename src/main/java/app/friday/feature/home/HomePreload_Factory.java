/*
 * Builds HomePreload objects for Dagger. create stores nine providers, get asks each one for a
 * value, and newInstance passes those values to the HomePreload constructor. Nothing is cached
 * here, so each get call yields a new HomePreload and asks every provider again. Whether the
 * arguments are shared objects depends on how each one is bound in the graph, not on this class.
 */
package app.friday.feature.home;

import android.content.Context;

import app.friday.core.data.agenda.AgendaRepository;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.Favourites;
import app.friday.core.usage.UsageRepository;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomePreload_Factory implements Factory<HomePreload> {
  /**
   * Each final field holds the provider for one HomePreload constructor argument, and each is set
   * once in the constructor.
   */
  private final Provider<ConfigRepository> configProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<AgendaRepository> agendaRepositoryProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<UsageRepository> usageRepositoryProvider;

  private final Provider<Favourites> favouritesProvider;

  private final Provider<AppCatalog> catalogProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor is private, so instances come only from create. Storing the providers here
   * calls none of them, so building the factory builds no dependency.
   */
  private HomePreload_Factory(Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<AgendaRepository> agendaRepositoryProvider, Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<UsageRepository> usageRepositoryProvider, Provider<Favourites> favouritesProvider,
      Provider<AppCatalog> catalogProvider, Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.agendaRepositoryProvider = agendaRepositoryProvider;
    this.workProvider = workProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.usageRepositoryProvider = usageRepositoryProvider;
    this.favouritesProvider = favouritesProvider;
    this.catalogProvider = catalogProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Java evaluates the nine provider calls left to right, in the same order as the HomePreload
   * constructor parameters. If one of them throws, the later providers are not called and no
   * HomePreload is made.
   */
  @Override
  public HomePreload get() {
    return newInstance(configProvider.get(), prefsRepositoryProvider.get(), agendaRepositoryProvider.get(), workProvider.get(), sessionRepositoryProvider.get(), usageRepositoryProvider.get(), favouritesProvider.get(), catalogProvider.get(), contextProvider.get());
  }

  /**
   * create passes the providers through unchanged and resolves none of them. Work only starts when
   * get runs.
   */
  public static HomePreload_Factory create(Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<AgendaRepository> agendaRepositoryProvider, Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<UsageRepository> usageRepositoryProvider, Provider<Favourites> favouritesProvider,
      Provider<AppCatalog> catalogProvider, Provider<Context> contextProvider) {
    return new HomePreload_Factory(configProvider, prefsRepositoryProvider, agendaRepositoryProvider, workProvider, sessionRepositoryProvider, usageRepositoryProvider, favouritesProvider, catalogProvider, contextProvider);
  }

  /**
   * newInstance calls the constructor directly with values that are already at hand, so it skips
   * every provider.
   */
  public static HomePreload newInstance(ConfigRepository config, PrefsRepository prefsRepository,
      AgendaRepository agendaRepository, WorkRepository work,
      SessionRepository sessionRepository, UsageRepository usageRepository, Favourites favourites,
      AppCatalog catalog, Context context) {
    return new HomePreload(config, prefsRepository, agendaRepository, work, sessionRepository, usageRepository, favourites, catalog, context);
  }
}
