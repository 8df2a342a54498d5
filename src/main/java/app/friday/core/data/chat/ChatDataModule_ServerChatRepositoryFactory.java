/*
 * Builds the server-backed ServerChatRepository from ten dependencies, with one provider stored
 * for each. get() resolves eight of them at once and wraps the ChatApi and ServerPlanRepository
 * providers in DoubleCheck.lazy. Everything then goes to the static serverChatRepository, which
 * forwards to ChatDataModule and throws on a null result.
 */
package app.friday.core.data.chat;

import app.friday.core.common.TimeSource;
import app.friday.core.data.plan.ServerPlanRepository;
import app.friday.core.data.session.AuthSessionRepository;
import app.friday.core.data.work.WorkDayClock;
import app.friday.core.data.work.WorkSync;
import app.friday.core.network.ChatApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() asks ChatDataModule.serverChatRepository for a new value; nothing is kept between
 * calls. api and plan are handed over as Lazy, so each is built on its first get().
 */
public final class ChatDataModule_ServerChatRepositoryFactory implements Factory<ServerChatRepository> {
  /**
   * Wrapped as Lazy in get(), so building a repository does not by itself resolve a ChatApi.
   */
  private final Provider<ChatApi> apiProvider;

  private final Provider<ChatPhrasesAsset> phrasesProvider;

  private final Provider<ChatLocalStore> storeProvider;

  private final Provider<OnlineState> onlineProvider;

  private final Provider<AuthSessionRepository> sessionProvider;

  private final Provider<WorkSync> syncProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * Also passed lazily, so ServerPlanRepository is not resolved while the chat repository is being
   * constructed.
   */
  private final Provider<ServerPlanRepository> planProvider;

  private final Provider<WorkDayClock> daysProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private ChatDataModule_ServerChatRepositoryFactory(Provider<ChatApi> apiProvider, Provider<ChatPhrasesAsset> phrasesProvider, Provider<ChatLocalStore> storeProvider, Provider<OnlineState> onlineProvider, Provider<AuthSessionRepository> sessionProvider, Provider<WorkSync> syncProvider, Provider<TimeSource> timeProvider, Provider<ServerPlanRepository> planProvider, Provider<WorkDayClock> daysProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.phrasesProvider = phrasesProvider;
    this.storeProvider = storeProvider;
    this.onlineProvider = onlineProvider;
    this.sessionProvider = sessionProvider;
    this.syncProvider = syncProvider;
    this.timeProvider = timeProvider;
    this.planProvider = planProvider;
    this.daysProvider = daysProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ServerChatRepository get() {
    // DoubleCheck.lazy caches the first value its get() produces, so the repository keeps one
    // ChatApi and one ServerPlanRepository once it asks for them. The other eight providers are
    // read right here, in parameter order.
    return serverChatRepository(DoubleCheck.lazy(apiProvider), phrasesProvider.get(), storeProvider.get(), onlineProvider.get(), sessionProvider.get(), syncProvider.get(), timeProvider.get(), DoubleCheck.lazy(planProvider), daysProvider.get(), scopeProvider.get());
  }

  public static ChatDataModule_ServerChatRepositoryFactory create(Provider<ChatApi> apiProvider, Provider<ChatPhrasesAsset> phrasesProvider, Provider<ChatLocalStore> storeProvider, Provider<OnlineState> onlineProvider, Provider<AuthSessionRepository> sessionProvider, Provider<WorkSync> syncProvider, Provider<TimeSource> timeProvider, Provider<ServerPlanRepository> planProvider, Provider<WorkDayClock> daysProvider, Provider<CoroutineScope> scopeProvider) {
    return new ChatDataModule_ServerChatRepositoryFactory(apiProvider, phrasesProvider, storeProvider, onlineProvider, sessionProvider, syncProvider, timeProvider, planProvider, daysProvider, scopeProvider);
  }

  public static ServerChatRepository serverChatRepository(Lazy<ChatApi> api, ChatPhrasesAsset phrases, ChatLocalStore store, OnlineState online, AuthSessionRepository session, WorkSync sync, TimeSource time, Lazy<ServerPlanRepository> plan, WorkDayClock days, CoroutineScope scope) {
    // The two Lazy parameters pass through this call unresolved; only the repository's own use of
    // them triggers their providers.
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.serverChatRepository(api, phrases, store, online, session, sync, time, plan, days, scope));
  }
}
