/*
 * Assembles a FakeChatRepository from six dependencies, among them the fake plan and check-in days
 * and a coroutine scope. create() stores one provider per dependency and resolves none of them.
 * get() resolves all six in a fixed order and passes them to the static fakeChatRepository. That
 * method forwards them to ChatDataModule and throws if the module returns null.
 */
package app.friday.core.data.chat;

import app.friday.core.common.TimeSource;
import app.friday.core.data.notebook.FakeCheckinDay;
import app.friday.core.data.plan.FakePlanDay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() asks ChatDataModule.fakeChatRepository for a new value; nothing is kept between calls.
 */
public final class ChatDataModule_FakeChatRepositoryFactory implements Factory<FakeChatRepository> {
  private final Provider<ChatPhrasesAsset> phrasesProvider;

  private final Provider<OnlineState> onlineProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<FakePlanDay> planProvider;

  /**
   * Supplies the value passed as the module's memory parameter, typed FakeCheckinDay.
   */
  private final Provider<FakeCheckinDay> memoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private ChatDataModule_FakeChatRepositoryFactory(Provider<ChatPhrasesAsset> phrasesProvider, Provider<OnlineState> onlineProvider, Provider<TimeSource> timeProvider, Provider<FakePlanDay> planProvider, Provider<FakeCheckinDay> memoryProvider, Provider<CoroutineScope> scopeProvider) {
    this.phrasesProvider = phrasesProvider;
    this.onlineProvider = onlineProvider;
    this.timeProvider = timeProvider;
    this.planProvider = planProvider;
    this.memoryProvider = memoryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public FakeChatRepository get() {
    // All six providers are resolved here, in declaration order. None is wrapped as Lazy, unlike
    // api and plan in the server repository's factory.
    return fakeChatRepository(phrasesProvider.get(), onlineProvider.get(), timeProvider.get(), planProvider.get(), memoryProvider.get(), scopeProvider.get());
  }

  public static ChatDataModule_FakeChatRepositoryFactory create(Provider<ChatPhrasesAsset> phrasesProvider, Provider<OnlineState> onlineProvider, Provider<TimeSource> timeProvider, Provider<FakePlanDay> planProvider, Provider<FakeCheckinDay> memoryProvider, Provider<CoroutineScope> scopeProvider) {
    return new ChatDataModule_FakeChatRepositoryFactory(phrasesProvider, onlineProvider, timeProvider, planProvider, memoryProvider, scopeProvider);
  }

  public static FakeChatRepository fakeChatRepository(ChatPhrasesAsset phrases, OnlineState online, TimeSource time, FakePlanDay plan, FakeCheckinDay memory, CoroutineScope scope) {
    // Argument order matches ChatDataModule.fakeChatRepository's parameters; because each type
    // differs, a swapped argument would not compile.
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.fakeChatRepository(phrases, online, time, plan, memory, scope));
  }
}
