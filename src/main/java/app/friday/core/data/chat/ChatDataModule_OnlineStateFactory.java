/*
 * Supplies OnlineState from a Context. On each call, get() asks the Context provider and passes
 * the result to the static onlineState, which calls ChatDataModule's single INSTANCE.
 */
package app.friday.core.data.chat;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks ChatDataModule.onlineState for a new value; nothing is kept between calls.
 */
public final class ChatDataModule_OnlineStateFactory implements Factory<OnlineState> {
  private final Provider<Context> contextProvider;

  private ChatDataModule_OnlineStateFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OnlineState get() {
    return onlineState(contextProvider.get());
  }

  public static ChatDataModule_OnlineStateFactory create(Provider<Context> contextProvider) {
    return new ChatDataModule_OnlineStateFactory(contextProvider);
  }

  public static OnlineState onlineState(Context context) {
    // Throws rather than returning null, so an OnlineState obtained through this factory is never
    // null.
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.onlineState(context));
  }
}
