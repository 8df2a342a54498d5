/*
 * Supplies ChatLocalStore from a Context. create() wraps a Context provider, and each get()
 * resolves it before passing it to the static chatLocalStore, which reaches the module through its
 * single INSTANCE.
 */
package app.friday.core.data.chat;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks ChatDataModule.chatLocalStore for a new value; nothing is kept between calls.
 */
public final class ChatDataModule_ChatLocalStoreFactory implements Factory<ChatLocalStore> {
  private final Provider<Context> contextProvider;

  private ChatDataModule_ChatLocalStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatLocalStore get() {
    return chatLocalStore(contextProvider.get());
  }

  public static ChatDataModule_ChatLocalStoreFactory create(Provider<Context> contextProvider) {
    return new ChatDataModule_ChatLocalStoreFactory(contextProvider);
  }

  public static ChatLocalStore chatLocalStore(Context context) {
    // checkNotNullFromProvides makes a null return from the module fail at once.
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.chatLocalStore(context));
  }
}
