/*
 * Supplies the ChatRepository binding. On each get the server repository, the DebugFakeData and
 * the CoroutineScope are resolved at once. The FakeChatRepository, the FakeCheckinDay and the
 * FakeNotebookRepository are each wrapped in a Lazy instead. FakeDataModule.chatRepository builds
 * the result from all six, and a null result is rejected.
 */
package app.friday.di;

import app.friday.core.data.chat.FakeChatRepository;
import app.friday.core.data.chat.ServerChatRepository;
import app.friday.core.data.notebook.FakeCheckinDay;
import app.friday.core.data.notebook.FakeNotebookRepository;
import app.friday.debug.DebugFakeData;
import app.friday.domain.talk.ChatRepository;
import kotlinx.coroutines.CoroutineScope;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the chat repository. The fakes are handed over as Lazy, so
 * none of them is built until the fake chat is first used.
 */
public final class FakeDataModule_ChatRepositoryFactory implements Factory<ChatRepository> {
  private final Provider<ServerChatRepository> realProvider;

  private final Provider<FakeChatRepository> fakeProvider;

  /**
   * Named memory here but typed FakeCheckinDay; the same type is fed to the notebook factory, so
   * both fakes may draw on it.
   */
  private final Provider<FakeCheckinDay> memoryProvider;

  private final Provider<FakeNotebookRepository> notebookProvider;

  private final Provider<DebugFakeData> dataProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private FakeDataModule_ChatRepositoryFactory(Provider<ServerChatRepository> realProvider, Provider<FakeChatRepository> fakeProvider, Provider<FakeCheckinDay> memoryProvider, Provider<FakeNotebookRepository> notebookProvider, Provider<DebugFakeData> dataProvider, Provider<CoroutineScope> scopeProvider) {
    this.realProvider = realProvider;
    this.fakeProvider = fakeProvider;
    this.memoryProvider = memoryProvider;
    this.notebookProvider = notebookProvider;
    this.dataProvider = dataProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ChatRepository get() {
    // DoubleCheck.lazy makes a new Lazy for each get. Each one calls its provider at most once, on
    // its first get(), and returns that instance afterwards, so a repository that never touches a
    // fake never builds it.
    return chatRepository(realProvider.get(), DoubleCheck.lazy(fakeProvider), DoubleCheck.lazy(memoryProvider), DoubleCheck.lazy(notebookProvider), dataProvider.get(), scopeProvider.get());
  }

  public static FakeDataModule_ChatRepositoryFactory create(Provider<ServerChatRepository> realProvider, Provider<FakeChatRepository> fakeProvider, Provider<FakeCheckinDay> memoryProvider, Provider<FakeNotebookRepository> notebookProvider, Provider<DebugFakeData> dataProvider, Provider<CoroutineScope> scopeProvider) {
    return new FakeDataModule_ChatRepositoryFactory(realProvider, fakeProvider, memoryProvider, notebookProvider, dataProvider, scopeProvider);
  }

  /**
   * The parameter order is real, fake, memory, notebook, data, scope, and it must stay in step
   * with FakeDataModule.chatRepository, because create and get pass the providers in that order.
   */
  public static ChatRepository chatRepository(ServerChatRepository real, Lazy<FakeChatRepository> fake, Lazy<FakeCheckinDay> memory, Lazy<FakeNotebookRepository> notebook, DebugFakeData data, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.chatRepository(real, fake, memory, notebook, data, scope));
  }
}
