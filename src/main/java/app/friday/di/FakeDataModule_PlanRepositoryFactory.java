/*
 * Supplies the PlanRepository binding by forwarding to FakeDataModule.planRepository, which gets
 * the server repository next to the fake sources. create stores ten providers and resolves none of
 * them. Each get() asks seven of them at once, wraps the other three with DoubleCheck.lazy and
 * calls the static planRepository. Callers that already hold the dependencies can call that static
 * method directly. A null from the module makes it throw a NullPointerException.
 */
package app.friday.di;

import app.friday.core.common.TimeSource;
import app.friday.core.data.chat.OnlineState;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.notebook.FakeCheckinDay;
import app.friday.core.data.plan.FakePlanDay;
import app.friday.core.data.plan.ServerPlanRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.debug.DebugFakeData;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.talk.ChatRepository;
import kotlinx.coroutines.CoroutineScope;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the plan repository. The fake day, the chat and the check-in
 * fake are handed over as Lazy, so they are built only when the fake plan is first used.
 */
public final class FakeDataModule_PlanRepositoryFactory implements Factory<PlanRepository> {
  /**
   * The server-backed repository, resolved on every get() even though the fake sources travel
   * alongside it.
   */
  private final Provider<ServerPlanRepository> realProvider;

  private final Provider<FakePlanDay> dayProvider;

  private final Provider<DebugFakeData> dataProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<OnlineState> onlineProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<ChatRepository> chatProvider;

  private final Provider<FakeCheckinDay> memoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Private, so instances come only from create; the providers are stored as given and nothing is
   * resolved until get().
   */
  private FakeDataModule_PlanRepositoryFactory(Provider<ServerPlanRepository> realProvider, Provider<FakePlanDay> dayProvider, Provider<DebugFakeData> dataProvider, Provider<PrefsRepository> prefsProvider, Provider<OnlineState> onlineProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<ChatRepository> chatProvider, Provider<FakeCheckinDay> memoryProvider, Provider<CoroutineScope> scopeProvider) {
    this.realProvider = realProvider;
    this.dayProvider = dayProvider;
    this.dataProvider = dataProvider;
    this.prefsProvider = prefsProvider;
    this.onlineProvider = onlineProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.chatProvider = chatProvider;
    this.memoryProvider = memoryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PlanRepository get() {
    // Arguments must follow planRepository's parameter order. Each call makes fresh
    // DoubleCheck.lazy wrappers, so every returned repository memoizes its own day, chat and
    // check-in instance, at most once each. The remaining seven providers, the real server
    // repository among them, are asked right away.
    return planRepository(realProvider.get(), DoubleCheck.lazy(dayProvider), dataProvider.get(), prefsProvider.get(), onlineProvider.get(), configProvider.get(), timeProvider.get(), DoubleCheck.lazy(chatProvider), DoubleCheck.lazy(memoryProvider), scopeProvider.get());
  }

  public static FakeDataModule_PlanRepositoryFactory create(Provider<ServerPlanRepository> realProvider, Provider<FakePlanDay> dayProvider, Provider<DebugFakeData> dataProvider, Provider<PrefsRepository> prefsProvider, Provider<OnlineState> onlineProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<ChatRepository> chatProvider, Provider<FakeCheckinDay> memoryProvider, Provider<CoroutineScope> scopeProvider) {
    return new FakeDataModule_PlanRepositoryFactory(realProvider, dayProvider, dataProvider, prefsProvider, onlineProvider, configProvider, timeProvider, chatProvider, memoryProvider, scopeProvider);
  }

  /**
   * Takes already-resolved objects and Lazy wrappers, so it needs no providers and works without a
   * factory instance.
   */
  public static PlanRepository planRepository(ServerPlanRepository real, Lazy<FakePlanDay> day, DebugFakeData data, PrefsRepository prefs, OnlineState online, ConfigRepository config, TimeSource time, Lazy<ChatRepository> chat, Lazy<FakeCheckinDay> memory, CoroutineScope scope) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // never reaches a caller as a PlanRepository.
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.planRepository(real, day, data, prefs, online, config, time, chat, memory, scope));
  }
}
