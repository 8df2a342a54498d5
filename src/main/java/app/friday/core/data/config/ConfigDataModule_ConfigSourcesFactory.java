/*
 * Supplies ConfigSources from a Context; the ConfigRepository factory beside it takes
 * ConfigSources as an input. get() reads the Context provider per call and delegates to the static
 * configSources, backed by ConfigDataModule's INSTANCE.
 */
package app.friday.core.data.config;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks ConfigDataModule.configSources for a new value; nothing is kept between calls.
 */
public final class ConfigDataModule_ConfigSourcesFactory implements Factory<ConfigSources> {
  private final Provider<Context> contextProvider;

  private ConfigDataModule_ConfigSourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigSources get() {
    return configSources(contextProvider.get());
  }

  public static ConfigDataModule_ConfigSourcesFactory create(Provider<Context> contextProvider) {
    return new ConfigDataModule_ConfigSourcesFactory(contextProvider);
  }

  public static ConfigSources configSources(Context context) {
    // A null from the module fails here with an exception.
    return Preconditions.checkNotNullFromProvides(ConfigDataModule.INSTANCE.configSources(context));
  }
}
