/*
 * Supplies ChatPhrasesAsset from a Context and a CoroutineScope. On each call, get() resolves both
 * providers, Context first. It passes them in the module method's parameter order to the static
 * chatPhrases, which delegates to ChatDataModule and refuses a null result.
 */
package app.friday.core.data.chat;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() asks ChatDataModule.chatPhrases for a new value; nothing is kept between calls.
 */
public final class ChatDataModule_ChatPhrasesFactory implements Factory<ChatPhrasesAsset> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private ChatDataModule_ChatPhrasesFactory(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ChatPhrasesAsset get() {
    // Both providers are read per call, so each asset gets the Context and scope the providers
    // return at that moment.
    return chatPhrases(contextProvider.get(), scopeProvider.get());
  }

  public static ChatDataModule_ChatPhrasesFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider) {
    return new ChatDataModule_ChatPhrasesFactory(contextProvider, scopeProvider);
  }

  public static ChatPhrasesAsset chatPhrases(Context context, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(ChatDataModule.INSTANCE.chatPhrases(context, scope));
  }
}
