/*
 * Supplies DistractingApps from an AppCatalog, a PrefsRepository and Unblockables. It resolves all
 * three on each get() and constructs a new instance. MorningGate_Factory and
 * CommitmentGate_Factory both take a DistractingApps provider, so this object feeds both gates.
 */
package app.friday.core.blocker;

import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.launcher.AppCatalog;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DistractingApps_Factory implements Factory<DistractingApps> {
  private final Provider<AppCatalog> catalogProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<Unblockables> unblockablesProvider;

  private DistractingApps_Factory(Provider<AppCatalog> catalogProvider,
      Provider<PrefsRepository> prefsProvider, Provider<Unblockables> unblockablesProvider) {
    this.catalogProvider = catalogProvider;
    this.prefsProvider = prefsProvider;
    this.unblockablesProvider = unblockablesProvider;
  }

  @Override
  public DistractingApps get() {
    // Resolution order is catalog, prefs, unblockables, matching the constructor.
    return newInstance(catalogProvider.get(), prefsProvider.get(), unblockablesProvider.get());
  }

  public static DistractingApps_Factory create(Provider<AppCatalog> catalogProvider,
      Provider<PrefsRepository> prefsProvider, Provider<Unblockables> unblockablesProvider) {
    return new DistractingApps_Factory(catalogProvider, prefsProvider, unblockablesProvider);
  }

  /**
   * Builds DistractingApps straight from values the caller holds, skipping the providers.
   */
  public static DistractingApps newInstance(AppCatalog catalog, PrefsRepository prefs,
      Unblockables unblockables) {
    return new DistractingApps(catalog, prefs, unblockables);
  }
}
