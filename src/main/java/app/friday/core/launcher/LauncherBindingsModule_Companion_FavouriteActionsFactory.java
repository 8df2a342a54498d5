/*
 * Turns a Favourites object into an AppActionProvider through
 * LauncherBindingsModule.Companion.favouriteActions; Favourites has its own factory, which
 * combines a FavouritesStore with a DockLimit.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LauncherBindingsModule_Companion_FavouriteActionsFactory implements Factory<AppActionProvider> {
  private final Provider<Favourites> favouritesProvider;

  private LauncherBindingsModule_Companion_FavouriteActionsFactory(
      Provider<Favourites> favouritesProvider) {
    this.favouritesProvider = favouritesProvider;
  }

  @Override
  public AppActionProvider get() {
    // The Favourites provider is asked on each call, and a null return from the module method
    // surfaces as a NullPointerException.
    return favouriteActions(favouritesProvider.get());
  }

  public static LauncherBindingsModule_Companion_FavouriteActionsFactory create(
      Provider<Favourites> favouritesProvider) {
    return new LauncherBindingsModule_Companion_FavouriteActionsFactory(favouritesProvider);
  }

  public static AppActionProvider favouriteActions(Favourites favourites) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.favouriteActions(favourites));
  }
}
