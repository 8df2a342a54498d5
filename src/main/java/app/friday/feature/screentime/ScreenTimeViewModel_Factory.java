/*
 * Builds a ScreenTimeViewModel from twelve dependencies, each reached through its own Provider.
 * The providers are handed over once, through create, and kept in fields. Nothing is resolved
 * until get runs; it then asks every provider for a value and passes the twelve results to
 * newInstance, which calls the view model constructor. Because the providers are looked up only
 * inside get, one factory can build many view models. Each of them receives whatever the providers
 * return at that moment.
 */
package app.friday.feature.screentime;

import android.content.Context;

import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.RestrictionMapper;
import app.friday.core.blocker.Unblockables;
import app.friday.core.common.TimeSource;
import app.friday.core.data.agenda.AgendaRepository;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.usage.UsageAccess;
import app.friday.core.usage.UsageFilter;
import app.friday.core.usage.UsageRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Acts as the Factory for the view model. Dagger code that needs a ScreenTimeViewModel uses it as
 * the source of fresh instances.
 */
public final class ScreenTimeViewModel_Factory implements Factory<ScreenTimeViewModel> {
  /**
   * The twelve provider fields are set once in the constructor and never reassigned. Their order
   * matches the constructor parameters of ScreenTimeViewModel.
   */
  private final Provider<UsageRepository> usageProvider;

  private final Provider<AppCatalog> catalogProvider;

  private final Provider<UsageAccess> accessProvider;

  private final Provider<UsageFilter> filterProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<RestrictionMapper> restrictionsProvider;

  private final Provider<Unblockables> unblockablesProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<AgendaRepository> agendaProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor is private, so create is the only way to obtain a factory. It only stores the
   * providers; none of them is called here.
   */
  private ScreenTimeViewModel_Factory(Provider<UsageRepository> usageProvider,
      Provider<AppCatalog> catalogProvider, Provider<UsageAccess> accessProvider,
      Provider<UsageFilter> filterProvider, Provider<TimeSource> timeProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<Unblockables> unblockablesProvider, Provider<PrefsRepository> prefsProvider,
      Provider<ConfigRepository> configProvider, Provider<AgendaRepository> agendaProvider,
      Provider<Context> contextProvider) {
    this.usageProvider = usageProvider;
    this.catalogProvider = catalogProvider;
    this.accessProvider = accessProvider;
    this.filterProvider = filterProvider;
    this.timeProvider = timeProvider;
    this.blockerProvider = blockerProvider;
    this.restrictionsProvider = restrictionsProvider;
    this.unblockablesProvider = unblockablesProvider;
    this.prefsProvider = prefsProvider;
    this.configProvider = configProvider;
    this.agendaProvider = agendaProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenTimeViewModel get() {
    // Calls each provider exactly once per get, in the same order as the constructor parameters.
    // Every call therefore returns a new ScreenTimeViewModel. Swapping two arguments of the same
    // type here would compile but wire the wrong dependency.
    return newInstance(usageProvider.get(), catalogProvider.get(), accessProvider.get(), filterProvider.get(), timeProvider.get(), blockerProvider.get(), restrictionsProvider.get(), unblockablesProvider.get(), prefsProvider.get(), configProvider.get(), agendaProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that wraps the twelve providers in a new factory without resolving any of
   * them.
   */
  public static ScreenTimeViewModel_Factory create(Provider<UsageRepository> usageProvider,
      Provider<AppCatalog> catalogProvider, Provider<UsageAccess> accessProvider,
      Provider<UsageFilter> filterProvider, Provider<TimeSource> timeProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<Unblockables> unblockablesProvider, Provider<PrefsRepository> prefsProvider,
      Provider<ConfigRepository> configProvider, Provider<AgendaRepository> agendaProvider,
      Provider<Context> contextProvider) {
    return new ScreenTimeViewModel_Factory(usageProvider, catalogProvider, accessProvider, filterProvider, timeProvider, blockerProvider, restrictionsProvider, unblockablesProvider, prefsProvider, configProvider, agendaProvider, contextProvider);
  }

  /**
   * Builds the view model directly from ready values, skipping the providers. The argument order
   * must stay in step with the ScreenTimeViewModel constructor.
   */
  public static ScreenTimeViewModel newInstance(UsageRepository usage, AppCatalog catalog,
      UsageAccess access, UsageFilter filter, TimeSource time, Blocker blocker,
      RestrictionMapper restrictions, Unblockables unblockables, PrefsRepository prefs,
      ConfigRepository config, AgendaRepository agenda, Context context) {
    return new ScreenTimeViewModel(usage, catalog, access, filter, time, blocker, restrictions, unblockables, prefs, config, agenda, context);
  }
}
