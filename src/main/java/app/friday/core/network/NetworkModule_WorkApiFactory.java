/*
 * Produces a WorkApi from a Retrofit instance via NetworkModule.INSTANCE.workApi. create() keeps
 * the Retrofit provider, and each get() reads it and calls the static workApi method.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_WorkApiFactory implements Factory<WorkApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_WorkApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WorkApi get() {
    // The Retrofit provider is read on every call, and no WorkApi is kept between calls.
    return workApi(retrofitProvider.get());
  }

  public static NetworkModule_WorkApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_WorkApiFactory(retrofitProvider);
  }

  public static WorkApi workApi(Retrofit retrofit) {
    // If the module returns null, this throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.workApi(retrofit));
  }
}
