/*
 * Builds HubViewModel objects for the Dagger graph. create stores fourteen providers. Each get
 * call then pulls one value from every provider and hands them to newInstance, which runs the
 * HubViewModel constructor. Because only providers are held, no dependency is resolved until get
 * runs. Every get builds a new view model, but whether its repositories are shared between calls
 * depends on how each provider is scoped.
 */
package app.friday.feature.hub;

import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.BlockerHealth;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.core.focus.FocusHistory;
import app.friday.core.launcher.HomeRole;
import app.friday.core.usage.UsageAccess;
import app.friday.core.usage.UsageRepository;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.talk.ChatRepository;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger asks this factory for a HubViewModel whenever the view model binding is resolved. It
 * keeps no state beyond the providers handed to create.
 */
public final class HubViewModel_Factory implements Factory<HubViewModel> {
  /**
   * One provider per constructor parameter, in the same order as HubViewModel's constructor. Each
   * field is read only inside get.
   */
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<PlanRepository> planProvider;

  private final Provider<UsageRepository> usageProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<BlockerHealth> blockerHealthProvider;

  private final Provider<ChatRepository> chatProvider;

  private final Provider<TimeTicker> tickerProvider;

  private final Provider<HomeRole> homeRoleProvider;

  private final Provider<UsageAccess> usageAccessProvider;

  private final Provider<ThemeRepository> themesProvider;

  private final Provider<FocusHistory> focusHistoryProvider;

  /**
   * Private, so the only way in is create. The providers are stored as given and are not called
   * here.
   */
  private HubViewModel_Factory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<WorkRepository> workProvider,
      Provider<PlanRepository> planProvider, Provider<UsageRepository> usageProvider,
      Provider<Blocker> blockerProvider, Provider<BlockerHealth> blockerHealthProvider,
      Provider<ChatRepository> chatProvider, Provider<TimeTicker> tickerProvider,
      Provider<HomeRole> homeRoleProvider, Provider<UsageAccess> usageAccessProvider,
      Provider<ThemeRepository> themesProvider, Provider<FocusHistory> focusHistoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.workProvider = workProvider;
    this.planProvider = planProvider;
    this.usageProvider = usageProvider;
    this.blockerProvider = blockerProvider;
    this.blockerHealthProvider = blockerHealthProvider;
    this.chatProvider = chatProvider;
    this.tickerProvider = tickerProvider;
    this.homeRoleProvider = homeRoleProvider;
    this.usageAccessProvider = usageAccessProvider;
    this.themesProvider = themesProvider;
    this.focusHistoryProvider = focusHistoryProvider;
  }

  @Override
  public HubViewModel get() {
    // Java evaluates the arguments left to right, so the providers are called in declaration
    // order. If one throws, the later ones are never asked and no view model is built. The
    // argument order must match newInstance exactly. Several parameters are plain repositories, so
    // swapping two of the same type would still compile but wire the wrong object.
    return newInstance(configRepositoryProvider.get(), prefsRepositoryProvider.get(), sessionRepositoryProvider.get(), workProvider.get(), planProvider.get(), usageProvider.get(), blockerProvider.get(), blockerHealthProvider.get(), chatProvider.get(), tickerProvider.get(), homeRoleProvider.get(), usageAccessProvider.get(), themesProvider.get(), focusHistoryProvider.get());
  }

  /**
   * Entry point used by the component to get a factory for this binding. It returns a new factory
   * on every call and does no validation of the providers.
   */
  public static HubViewModel_Factory create(Provider<ConfigRepository> configRepositoryProvider,
      Provider<PrefsRepository> prefsRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<WorkRepository> workProvider,
      Provider<PlanRepository> planProvider, Provider<UsageRepository> usageProvider,
      Provider<Blocker> blockerProvider, Provider<BlockerHealth> blockerHealthProvider,
      Provider<ChatRepository> chatProvider, Provider<TimeTicker> tickerProvider,
      Provider<HomeRole> homeRoleProvider, Provider<UsageAccess> usageAccessProvider,
      Provider<ThemeRepository> themesProvider, Provider<FocusHistory> focusHistoryProvider) {
    return new HubViewModel_Factory(configRepositoryProvider, prefsRepositoryProvider, sessionRepositoryProvider, workProvider, planProvider, usageProvider, blockerProvider, blockerHealthProvider, chatProvider, tickerProvider, homeRoleProvider, usageAccessProvider, themesProvider, focusHistoryProvider);
  }

  /**
   * Builds a HubViewModel from ready objects without going through providers. get delegates here,
   * so any change to the constructor's parameter list must be mirrored here and in get.
   */
  public static HubViewModel newInstance(ConfigRepository configRepository,
      PrefsRepository prefsRepository, SessionRepository sessionRepository, WorkRepository work,
      PlanRepository plan, UsageRepository usage, Blocker blocker, BlockerHealth blockerHealth,
      ChatRepository chat, TimeTicker ticker, HomeRole homeRole, UsageAccess usageAccess,
      ThemeRepository themes, FocusHistory focusHistory) {
    return new HubViewModel(configRepository, prefsRepository, sessionRepository, work, plan, usage, blocker, blockerHealth, chat, ticker, homeRole, usageAccess, themes, focusHistory);
  }
}
