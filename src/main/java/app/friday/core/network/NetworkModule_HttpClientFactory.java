/*
 * Builds the OkHttpClient from an ApiConfig, a TokenProvider and a ServerClock through
 * NetworkModule.INSTANCE.httpClient. Its output type matches the client input of the Retrofit
 * factory in this package, so the client built here can back Retrofit and the Api types built from
 * it. create() holds the three providers, and get() reads them in order.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_HttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<TokenProvider> tokensProvider;

  private final Provider<ServerClock> clockProvider;

  private NetworkModule_HttpClientFactory(Provider<ApiConfig> configProvider,
      Provider<TokenProvider> tokensProvider, Provider<ServerClock> clockProvider) {
    this.configProvider = configProvider;
    this.tokensProvider = tokensProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are read in argument order: config, then tokens, then clock. Each get() reads
    // all three again and asks the module for another client.
    return httpClient(configProvider.get(), tokensProvider.get(), clockProvider.get());
  }

  public static NetworkModule_HttpClientFactory create(Provider<ApiConfig> configProvider,
      Provider<TokenProvider> tokensProvider, Provider<ServerClock> clockProvider) {
    return new NetworkModule_HttpClientFactory(configProvider, tokensProvider, clockProvider);
  }

  public static OkHttpClient httpClient(ApiConfig config, TokenProvider tokens, ServerClock clock) {
    // If the module returns null, a NullPointerException is thrown instead of handing a null
    // client onward.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.httpClient(config, tokens, clock));
  }
}
