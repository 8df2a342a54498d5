/*
 * Builds a ConfigRepository from ConfigSources and the preferences repository. On every call,
 * get() resolves the sources provider and then the prefs provider. It passes both to the static
 * configRepository, which delegates to ConfigDataModule and throws if that returns null.
 */
package app.friday.core.data.config;

import app.friday.core.data.prefs.PrefsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks ConfigDataModule.configRepository for a new value; nothing is kept between calls.
 */
public final class ConfigDataModule_ConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final Provider<ConfigSources> sourcesProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private ConfigDataModule_ConfigRepositoryFactory(Provider<ConfigSources> sourcesProvider, Provider<PrefsRepository> prefsProvider) {
    this.sourcesProvider = sourcesProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ConfigRepository get() {
    // Each call resolves both providers again, so whether results are shared depends on those
    // providers and on ConfigDataModule.
    return configRepository(sourcesProvider.get(), prefsProvider.get());
  }

  public static ConfigDataModule_ConfigRepositoryFactory create(Provider<ConfigSources> sourcesProvider, Provider<PrefsRepository> prefsProvider) {
    return new ConfigDataModule_ConfigRepositoryFactory(sourcesProvider, prefsProvider);
  }

  public static ConfigRepository configRepository(ConfigSources sources, PrefsRepository prefs) {
    return Preconditions.checkNotNullFromProvides(ConfigDataModule.INSTANCE.configRepository(sources, prefs));
  }
}
