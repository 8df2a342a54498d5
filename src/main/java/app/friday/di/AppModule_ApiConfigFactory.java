package app.friday.di;

import app.friday.core.network.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no inputs, so create() always hands back the one shared INSTANCE. The module is unscoped,
 * so every call builds a fresh ApiConfig.
 */
public final class AppModule_ApiConfigFactory implements Factory<ApiConfig> {
  @Override
  public ApiConfig get() {
    return apiConfig();
  }

  public static AppModule_ApiConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApiConfig apiConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.apiConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_ApiConfigFactory INSTANCE = new AppModule_ApiConfigFactory();
  }
}
