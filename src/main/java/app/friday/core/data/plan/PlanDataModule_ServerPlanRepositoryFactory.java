/*
 * Hands out ServerPlanRepository values assembled from thirteen inputs, among them the plan API
 * and dao, prefs, session and auth state, chat, config, two clocks, the today store, work-day
 * timing, work sync and a coroutine scope. create() stores one provider per input in the same
 * order as the module method's parameters. get() reads nine providers straight away and wraps the
 * other four in Lazy holders, then the static serverPlanRepository passes all thirteen to
 * PlanDataModule and throws on a null result.
 */
package app.friday.core.data.plan;

import app.friday.core.auth.AuthRepository;
import app.friday.core.common.TimeSource;
import app.friday.core.data.chat.ServerChatRepository;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.AuthSessionRepository;
import app.friday.core.data.work.WorkDayClock;
import app.friday.core.data.work.WorkSync;
import app.friday.core.network.PlanApi;
import app.friday.core.network.ServerClock;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() asks PlanDataModule.serverPlanRepository for a new value; nothing is kept between
 * calls. api, auth, chat and workSync are handed over as Lazy, so each is built on its first get().
 */
public final class PlanDataModule_ServerPlanRepositoryFactory implements Factory<ServerPlanRepository> {
  /**
   * Feeds the api parameter; it is only read through the Lazy that get() builds, never directly.
   */
  private final Provider<PlanApi> apiProvider;

  private final Provider<PlanDao> daoProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<AuthSessionRepository> sessionProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<ServerChatRepository> chatProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * Both this ServerClock and the TimeSource above are passed through; the factory does not
   * combine them, each is forwarded as it comes.
   */
  private final Provider<ServerClock> clockProvider;

  private final Provider<PlanTodayStore> storedProvider;

  private final Provider<WorkDayClock> daysProvider;

  private final Provider<WorkSync> workSyncProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Only create() calls this private constructor, so every instance comes from create().
   */
  private PlanDataModule_ServerPlanRepositoryFactory(Provider<PlanApi> apiProvider, Provider<PlanDao> daoProvider, Provider<PrefsRepository> prefsProvider, Provider<AuthSessionRepository> sessionProvider, Provider<AuthRepository> authProvider, Provider<ServerChatRepository> chatProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<ServerClock> clockProvider, Provider<PlanTodayStore> storedProvider, Provider<WorkDayClock> daysProvider, Provider<WorkSync> workSyncProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
    this.prefsProvider = prefsProvider;
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.chatProvider = chatProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.clockProvider = clockProvider;
    this.storedProvider = storedProvider;
    this.daysProvider = daysProvider;
    this.workSyncProvider = workSyncProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ServerPlanRepository get() {
    // The nine eager providers are read here, so building the repository builds each of those
    // inputs at once; the four Lazy holders are fresh per call and defer their providers until the
    // repository first calls get() on them, and never if it does not.
    return serverPlanRepository(DoubleCheck.lazy(apiProvider), daoProvider.get(), prefsProvider.get(), sessionProvider.get(), DoubleCheck.lazy(authProvider), DoubleCheck.lazy(chatProvider), configProvider.get(), timeProvider.get(), clockProvider.get(), storedProvider.get(), daysProvider.get(), DoubleCheck.lazy(workSyncProvider), scopeProvider.get());
  }

  /**
   * Arguments are positional, but PlanApi, PlanDao and the other eleven types are all distinct, so
   * a swapped pair fails to compile instead of being wired wrongly.
   */
  public static PlanDataModule_ServerPlanRepositoryFactory create(Provider<PlanApi> apiProvider, Provider<PlanDao> daoProvider, Provider<PrefsRepository> prefsProvider, Provider<AuthSessionRepository> sessionProvider, Provider<AuthRepository> authProvider, Provider<ServerChatRepository> chatProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<ServerClock> clockProvider, Provider<PlanTodayStore> storedProvider, Provider<WorkDayClock> daysProvider, Provider<WorkSync> workSyncProvider, Provider<CoroutineScope> scopeProvider) {
    return new PlanDataModule_ServerPlanRepositoryFactory(apiProvider, daoProvider, prefsProvider, sessionProvider, authProvider, chatProvider, configProvider, timeProvider, clockProvider, storedProvider, daysProvider, workSyncProvider, scopeProvider);
  }

  public static ServerPlanRepository serverPlanRepository(Lazy<PlanApi> api, PlanDao dao, PrefsRepository prefs, AuthSessionRepository session, Lazy<AuthRepository> auth, Lazy<ServerChatRepository> chat, ConfigRepository config, TimeSource time, ServerClock clock, PlanTodayStore stored, WorkDayClock days, Lazy<WorkSync> workSync, CoroutineScope scope) {
    // The static form takes already-resolved values and Lazy holders, so it can be called without
    // a factory; checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(PlanDataModule.INSTANCE.serverPlanRepository(api, dao, prefs, session, auth, chat, config, time, clock, stored, days, workSync, scope));
  }
}
