/*
 * Builds the Retrofit instance from an ApiConfig and an OkHttpClient via
 * NetworkModule.INSTANCE.retrofit. Its output is the type that the AccountApi, DashboardApi,
 * NotebookApi, PlanApi and WorkApi factories take as input. create() keeps both providers, and
 * get() reads them and delegates.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_RetrofitFactory implements Factory<Retrofit> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  private NetworkModule_RetrofitFactory(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Config is read before the client. Each get() reads both providers again and builds a new
    // Retrofit, so any sharing of one Retrofit must come from how this factory's provider is
    // scoped.
    return retrofit(configProvider.get(), clientProvider.get());
  }

  public static NetworkModule_RetrofitFactory create(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_RetrofitFactory(configProvider, clientProvider);
  }

  public static Retrofit retrofit(ApiConfig config, OkHttpClient client) {
    // A null Retrofit from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.retrofit(config, client));
  }
}
