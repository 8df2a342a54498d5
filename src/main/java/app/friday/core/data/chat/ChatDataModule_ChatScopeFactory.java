/*
 * Supplies the chat CoroutineScope from ChatDataModule.chatScope. The factory has no inputs, so
 * create returns one shared instance.
 */
package app.friday.core.data.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class ChatDataModule_ChatScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return chatScope();
  }

  public static ChatDataModule_ChatScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope chatScope() {
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.chatScope());
  }

  /**
   * The JVM initialises this holder on its first access, which builds the shared factory lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final ChatDataModule_ChatScopeFactory INSTANCE = new ChatDataModule_ChatScopeFactory();
  }
}
