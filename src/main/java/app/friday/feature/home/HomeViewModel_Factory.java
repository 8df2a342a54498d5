/*
 * Builds HomeViewModel objects for Dagger. create stores 29 providers, and get resolves each of
 * them once and passes the results to newInstance, which calls the HomeViewModel constructor.
 * Neither method caches anything, so every get call makes a new view model and asks all 29
 * providers again. Lifetimes come from each argument's own binding, not from this class. One
 * argument is a HomePreload, and HomePreload_Factory builds that type from many of the same
 * dependency types.
 */
package app.friday.feature.home;

import android.content.Context;

import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.BlockerHealth;
import app.friday.core.blocker.FocusSource;
import app.friday.core.blocker.RestrictionMapper;
import app.friday.core.blocker.ScreenLock;
import app.friday.core.common.TimeSource;
import app.friday.core.data.agenda.AgendaRefresher;
import app.friday.core.data.agenda.AgendaRepository;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.fake.FakeSignals;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.core.data.work.WorkSync;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.AppLauncher;
import app.friday.core.launcher.Favourites;
import app.friday.core.launcher.HomeRole;
import app.friday.core.notifications.NotificationCounts;
import app.friday.core.usage.UsageAccess;
import app.friday.core.usage.UsageRepository;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.presence.MoodEngine;
import app.friday.domain.presence.MoodMemory;
import app.friday.domain.presence.PresenceSignalSource;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AgendaRepository> agendaRepositoryProvider;

  private final Provider<AgendaRefresher> agendaRefresherProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<WorkSync> workSyncProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<Favourites> favouritesProvider;

  private final Provider<AppCatalog> catalogProvider;

  private final Provider<AppLauncher> launcherProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<TimeTicker> tickerProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<HomeRole> homeRoleProvider;

  private final Provider<UsageAccess> usageAccessProvider;

  private final Provider<FakeSignals> signalsProvider;

  private final Provider<UsageRepository> usageRepositoryProvider;

  /**
   * A single get call on this provider supplies the whole Set, so every PresenceSignalSource
   * reaches the view model as one argument. Nothing in this factory checks whether the set is
   * empty.
   */
  private final Provider<Set<PresenceSignalSource>> signalSourcesProvider;

  /**
   * This package has factories for MoodEngine and MoodMemory that obtain them from
   * PresenceModule.Companion and throw if the result is null.
   */
  private final Provider<MoodEngine> engineProvider;

  private final Provider<MoodMemory> moodMemoryProvider;

  /**
   * HomePreload and HomeViewModel both take ConfigRepository, PrefsRepository, AgendaRepository,
   * WorkRepository, SessionRepository, UsageRepository, Favourites, AppCatalog and Context. The
   * preload and the view model therefore hold the same objects only when the graph binds those
   * types as single instances.
   */
  private final Provider<HomePreload> preloadProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<RestrictionMapper> restrictionsProvider;

  private final Provider<ScreenLock> screenLockProvider;

  private final Provider<BlockerHealth> blockerHealthProvider;

  private final Provider<NotificationCounts> notificationsProvider;

  /**
   * Context arrives through a provider like every other argument. The component decides which
   * Context is bound; this class does not.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PlanRepository> planProvider;

  private final Provider<ThemeRepository> themesProvider;

  private final Provider<FocusSource> focusProvider;

  /**
   * The constructor is private and only stores the 29 providers, in the same order as the
   * HomeViewModel constructor parameters. None of the providers is called here.
   */
  private HomeViewModel_Factory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<AgendaRepository> agendaRepositoryProvider,
      Provider<AgendaRefresher> agendaRefresherProvider, Provider<WorkRepository> workProvider,
      Provider<WorkSync> workSyncProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Favourites> favouritesProvider,
      Provider<AppCatalog> catalogProvider, Provider<AppLauncher> launcherProvider,
      Provider<PrefsRepository> prefsRepositoryProvider, Provider<TimeTicker> tickerProvider,
      Provider<TimeSource> timeProvider, Provider<HomeRole> homeRoleProvider,
      Provider<UsageAccess> usageAccessProvider, Provider<FakeSignals> signalsProvider,
      Provider<UsageRepository> usageRepositoryProvider,
      Provider<Set<PresenceSignalSource>> signalSourcesProvider, Provider<MoodEngine> engineProvider,
      Provider<MoodMemory> moodMemoryProvider, Provider<HomePreload> preloadProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<ScreenLock> screenLockProvider, Provider<BlockerHealth> blockerHealthProvider,
      Provider<NotificationCounts> notificationsProvider, Provider<Context> contextProvider,
      Provider<PlanRepository> planProvider, Provider<ThemeRepository> themesProvider,
      Provider<FocusSource> focusProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.agendaRepositoryProvider = agendaRepositoryProvider;
    this.agendaRefresherProvider = agendaRefresherProvider;
    this.workProvider = workProvider;
    this.workSyncProvider = workSyncProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.favouritesProvider = favouritesProvider;
    this.catalogProvider = catalogProvider;
    this.launcherProvider = launcherProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.tickerProvider = tickerProvider;
    this.timeProvider = timeProvider;
    this.homeRoleProvider = homeRoleProvider;
    this.usageAccessProvider = usageAccessProvider;
    this.signalsProvider = signalsProvider;
    this.usageRepositoryProvider = usageRepositoryProvider;
    this.signalSourcesProvider = signalSourcesProvider;
    this.engineProvider = engineProvider;
    this.moodMemoryProvider = moodMemoryProvider;
    this.preloadProvider = preloadProvider;
    this.blockerProvider = blockerProvider;
    this.restrictionsProvider = restrictionsProvider;
    this.screenLockProvider = screenLockProvider;
    this.blockerHealthProvider = blockerHealthProvider;
    this.notificationsProvider = notificationsProvider;
    this.contextProvider = contextProvider;
    this.planProvider = planProvider;
    this.themesProvider = themesProvider;
    this.focusProvider = focusProvider;
  }

  /**
   * Makes 29 provider calls per view model, evaluated left to right. The arguments run from
   * configRepositoryProvider first to focusProvider last. A provider that throws stops the later
   * calls, and no HomeViewModel is created. Calling get twice gives two separate view models. They
   * share an argument only if that provider returns the same object both times.
   */
  @Override
  public HomeViewModel get() {
    return newInstance(configRepositoryProvider.get(), agendaRepositoryProvider.get(), agendaRefresherProvider.get(), workProvider.get(), workSyncProvider.get(), sessionRepositoryProvider.get(), favouritesProvider.get(), catalogProvider.get(), launcherProvider.get(), prefsRepositoryProvider.get(), tickerProvider.get(), timeProvider.get(), homeRoleProvider.get(), usageAccessProvider.get(), signalsProvider.get(), usageRepositoryProvider.get(), signalSourcesProvider.get(), engineProvider.get(), moodMemoryProvider.get(), preloadProvider.get(), blockerProvider.get(), restrictionsProvider.get(), screenLockProvider.get(), blockerHealthProvider.get(), notificationsProvider.get(), contextProvider.get(), planProvider.get(), themesProvider.get(), focusProvider.get());
  }

  /**
   * create is the only public way to get a factory. It forwards the providers unchanged and
   * resolves none of them, so a failing dependency shows up only at get.
   */
  public static HomeViewModel_Factory create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AgendaRepository> agendaRepositoryProvider,
      Provider<AgendaRefresher> agendaRefresherProvider, Provider<WorkRepository> workProvider,
      Provider<WorkSync> workSyncProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Favourites> favouritesProvider,
      Provider<AppCatalog> catalogProvider, Provider<AppLauncher> launcherProvider,
      Provider<PrefsRepository> prefsRepositoryProvider, Provider<TimeTicker> tickerProvider,
      Provider<TimeSource> timeProvider, Provider<HomeRole> homeRoleProvider,
      Provider<UsageAccess> usageAccessProvider, Provider<FakeSignals> signalsProvider,
      Provider<UsageRepository> usageRepositoryProvider,
      Provider<Set<PresenceSignalSource>> signalSourcesProvider, Provider<MoodEngine> engineProvider,
      Provider<MoodMemory> moodMemoryProvider, Provider<HomePreload> preloadProvider,
      Provider<Blocker> blockerProvider, Provider<RestrictionMapper> restrictionsProvider,
      Provider<ScreenLock> screenLockProvider, Provider<BlockerHealth> blockerHealthProvider,
      Provider<NotificationCounts> notificationsProvider, Provider<Context> contextProvider,
      Provider<PlanRepository> planProvider, Provider<ThemeRepository> themesProvider,
      Provider<FocusSource> focusProvider) {
    return new HomeViewModel_Factory(configRepositoryProvider, agendaRepositoryProvider, agendaRefresherProvider, workProvider, workSyncProvider, sessionRepositoryProvider, favouritesProvider, catalogProvider, launcherProvider, prefsRepositoryProvider, tickerProvider, timeProvider, homeRoleProvider, usageAccessProvider, signalsProvider, usageRepositoryProvider, signalSourcesProvider, engineProvider, moodMemoryProvider, preloadProvider, blockerProvider, restrictionsProvider, screenLockProvider, blockerHealthProvider, notificationsProvider, contextProvider, planProvider, themesProvider, focusProvider);
  }

  /**
   * newInstance calls the HomeViewModel constructor directly with 29 resolved values and bypasses
   * every provider. Its parameter order matches the field order above.
   */
  public static HomeViewModel newInstance(ConfigRepository configRepository,
      AgendaRepository agendaRepository, AgendaRefresher agendaRefresher, WorkRepository work,
      WorkSync workSync, SessionRepository sessionRepository, Favourites favourites,
      AppCatalog catalog, AppLauncher launcher, PrefsRepository prefsRepository,
      TimeTicker ticker, TimeSource time, HomeRole homeRole, UsageAccess usageAccess,
      FakeSignals signals, UsageRepository usageRepository,
      Set<PresenceSignalSource> signalSources, MoodEngine engine, MoodMemory moodMemory,
      HomePreload preload, Blocker blocker, RestrictionMapper restrictions, ScreenLock screenLock,
      BlockerHealth blockerHealth, NotificationCounts notifications, Context context,
      PlanRepository plan, ThemeRepository themes, FocusSource focus) {
    return new HomeViewModel(configRepository, agendaRepository, agendaRefresher, work, workSync, sessionRepository, favourites, catalog, launcher, prefsRepository, ticker, time, homeRole, usageAccess, signals, usageRepository, signalSources, engine, moodMemory, preload, blocker, restrictions, screenLock, blockerHealth, notifications, context, plan, themes, focus);
  }
}
