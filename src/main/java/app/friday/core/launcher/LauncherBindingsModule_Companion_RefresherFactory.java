/*
 * Wraps the AppCatalog in a CatalogRefresher via LauncherBindingsModule.Companion.refresher; the
 * refresher is one of the AppLauncher's inputs.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LauncherBindingsModule_Companion_RefresherFactory implements Factory<CatalogRefresher> {
  private final Provider<AppCatalog> catalogProvider;

  private LauncherBindingsModule_Companion_RefresherFactory(
      Provider<AppCatalog> catalogProvider) {
    this.catalogProvider = catalogProvider;
  }

  @Override
  public CatalogRefresher get() {
    // Each get fetches the catalog from its provider again and rejects a null refresher with a
    // NullPointerException.
    return refresher(catalogProvider.get());
  }

  public static LauncherBindingsModule_Companion_RefresherFactory create(
      Provider<AppCatalog> catalogProvider) {
    return new LauncherBindingsModule_Companion_RefresherFactory(catalogProvider);
  }

  public static CatalogRefresher refresher(AppCatalog catalog) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.refresher(catalog));
  }
}
