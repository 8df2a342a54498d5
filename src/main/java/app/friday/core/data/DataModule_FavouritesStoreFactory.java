/*
 * Provides the FavouritesStore by resolving a Context and passing it to
 * DataModule.favouritesStore. Instances come only through create(), and each get() resolves the
 * Context again.
 */
package app.friday.core.data;

import android.content.Context;

import app.friday.core.launcher.FavouritesStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_FavouritesStoreFactory implements Factory<FavouritesStore> {
  private final Provider<Context> contextProvider;

  private DataModule_FavouritesStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FavouritesStore get() {
    return favouritesStore(contextProvider.get());
  }

  public static DataModule_FavouritesStoreFactory create(Provider<Context> contextProvider) {
    return new DataModule_FavouritesStoreFactory(contextProvider);
  }

  public static FavouritesStore favouritesStore(Context context) {
    // A null from the module is turned into a NullPointerException here, so a missing store fails
    // at the point where it is provided.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.favouritesStore(context));
  }
}
