/*
 * Produces a PlanApi from a Retrofit instance through NetworkModule.INSTANCE.planApi. create()
 * stores the Retrofit provider, and get() reads it on each call before delegating.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_PlanApiFactory implements Factory<PlanApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_PlanApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlanApi get() {
    // The factory caches nothing, so each get() asks the module for a PlanApi again.
    return planApi(retrofitProvider.get());
  }

  public static NetworkModule_PlanApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_PlanApiFactory(retrofitProvider);
  }

  public static PlanApi planApi(Retrofit retrofit) {
    // The module's result is checked for null before it is returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.planApi(retrofit));
  }
}
