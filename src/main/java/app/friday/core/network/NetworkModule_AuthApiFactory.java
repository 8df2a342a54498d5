/*
 * Supplies the AuthApi that the network module creates from the graph's Retrofit. Each get() reads
 * the Retrofit provider again and calls NetworkModule.authApi through the static authApi, whose
 * null check throws rather than letting a null AuthApi through.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_AuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_AuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return authApi(retrofitProvider.get());
  }

  public static NetworkModule_AuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AuthApiFactory(retrofitProvider);
  }

  public static AuthApi authApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.authApi(retrofit));
  }
}
