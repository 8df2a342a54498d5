/*
 * Creates the Favourites object by combining a FavouritesStore with a DockLimit in
 * LauncherBindingsModule.Companion.favourites. The result is the input of the favourite-actions
 * factory, so changes to how it is built also reach the AppActionProvider made there.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LauncherBindingsModule_Companion_FavouritesFactory implements Factory<Favourites> {
  private final Provider<FavouritesStore> storeProvider;

  private final Provider<DockLimit> limitProvider;

  private LauncherBindingsModule_Companion_FavouritesFactory(Provider<FavouritesStore> storeProvider,
      Provider<DockLimit> limitProvider) {
    this.storeProvider = storeProvider;
    this.limitProvider = limitProvider;
  }

  @Override
  public Favourites get() {
    // Store and limit are resolved freshly on every get; nothing is held between calls.
    return favourites(storeProvider.get(), limitProvider.get());
  }

  public static LauncherBindingsModule_Companion_FavouritesFactory create(
      Provider<FavouritesStore> storeProvider, Provider<DockLimit> limitProvider) {
    return new LauncherBindingsModule_Companion_FavouritesFactory(storeProvider, limitProvider);
  }

  public static Favourites favourites(FavouritesStore store, DockLimit limit) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.favourites(store, limit));
  }
}
