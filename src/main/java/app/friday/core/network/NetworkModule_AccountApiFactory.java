/*
 * Produces an AccountApi from a Retrofit instance through NetworkModule.INSTANCE.accountApi.
 * create() keeps the Retrofit provider, and each get() reads it and passes the result to the
 * static accountApi method.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_AccountApiFactory implements Factory<AccountApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_AccountApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {
    // The Retrofit provider is read on every call, so this factory itself caches neither the
    // Retrofit nor the AccountApi.
    return accountApi(retrofitProvider.get());
  }

  public static NetworkModule_AccountApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AccountApiFactory(retrofitProvider);
  }

  public static AccountApi accountApi(Retrofit retrofit) {
    // A null AccountApi from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.accountApi(retrofit));
  }
}
