/*
 * Produces a DashboardApi from a Retrofit instance via NetworkModule.INSTANCE.dashboardApi.
 * create() stores the Retrofit provider, and get() reads it on each call and delegates to the
 * static dashboardApi method.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_DashboardApiFactory implements Factory<DashboardApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_DashboardApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardApi get() {
    // Nothing is cached here, so repeated get() calls ask the module for a new DashboardApi each
    // time.
    return dashboardApi(retrofitProvider.get());
  }

  public static NetworkModule_DashboardApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_DashboardApiFactory(retrofitProvider);
  }

  public static DashboardApi dashboardApi(Retrofit retrofit) {
    // The module's result is checked for null before it is returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.dashboardApi(retrofit));
  }
}
