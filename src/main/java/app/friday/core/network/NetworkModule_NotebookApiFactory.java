/*
 * Produces a NotebookApi from a Retrofit instance via NetworkModule.INSTANCE.notebookApi. create()
 * stores the Retrofit provider, and each get() reads it and calls the static notebookApi method.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_NotebookApiFactory implements Factory<NotebookApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_NotebookApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotebookApi get() {
    // Each call reads the Retrofit provider again, and this factory keeps no NotebookApi between
    // calls.
    return notebookApi(retrofitProvider.get());
  }

  public static NetworkModule_NotebookApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_NotebookApiFactory(retrofitProvider);
  }

  public static NotebookApi notebookApi(Retrofit retrofit) {
    // A null NotebookApi from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.notebookApi(retrofit));
  }
}
