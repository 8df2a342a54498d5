package app.friday.di;

import app.friday.core.auth.AuthConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no inputs, so create() always hands back the one shared INSTANCE. Each call asks
 * AppModule for a new AuthConfig.
 */
public final class AppModule_AuthConfigFactory implements Factory<AuthConfig> {
  @Override
  public AuthConfig get() {
    return authConfig();
  }

  public static AppModule_AuthConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthConfig authConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.authConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_AuthConfigFactory INSTANCE = new AppModule_AuthConfigFactory();
  }
}
