package app.friday.core.data.chat;

import app.friday.core.auth.SessionListener;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks ChatDataModule.chatSessionListener for a new value; nothing is kept between
 * calls. repository is handed over as Lazy, so it is built on its first get().
 */
public final class ChatDataModule_ChatSessionListenerFactory implements Factory<SessionListener> {
  private final Provider<ServerChatRepository> repositoryProvider;

  private ChatDataModule_ChatSessionListenerFactory(Provider<ServerChatRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SessionListener get() {
    return chatSessionListener(DoubleCheck.lazy(repositoryProvider));
  }

  public static ChatDataModule_ChatSessionListenerFactory create(Provider<ServerChatRepository> repositoryProvider) {
    return new ChatDataModule_ChatSessionListenerFactory(repositoryProvider);
  }

  public static SessionListener chatSessionListener(Lazy<ServerChatRepository> repository) {
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.chatSessionListener(repository));
  }
}
