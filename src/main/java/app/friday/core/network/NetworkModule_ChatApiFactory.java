/*
 * Supplies the ChatApi that the network module creates from the graph's Retrofit. Each get() reads
 * the Retrofit provider again and calls NetworkModule.chatApi through the static chatApi, whose
 * null check throws rather than letting a null ChatApi through.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ChatApiFactory implements Factory<ChatApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ChatApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChatApi get() {
    return chatApi(retrofitProvider.get());
  }

  public static NetworkModule_ChatApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ChatApiFactory(retrofitProvider);
  }

  public static ChatApi chatApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.chatApi(retrofit));
  }
}
