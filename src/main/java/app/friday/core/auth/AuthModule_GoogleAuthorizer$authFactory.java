/*
 * Supplies a GoogleAuthorizer built from a Context and an AuthConfig by delegating to the
 * AuthModule singleton.
 */
package app.friday.core.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_GoogleAuthorizer$authFactory implements Factory<GoogleAuthorizer> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthConfig> configProvider;

  private AuthModule_GoogleAuthorizer$authFactory(Provider<Context> contextProvider,
      Provider<AuthConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * Resolves both providers on every call and caches nothing itself, so each get() invokes the
   * module method again.
   */
  @Override
  public GoogleAuthorizer get() {
    return googleAuthorizer$auth(contextProvider.get(), configProvider.get());
  }

  public static AuthModule_GoogleAuthorizer$authFactory create(Provider<Context> contextProvider,
      Provider<AuthConfig> configProvider) {
    return new AuthModule_GoogleAuthorizer$authFactory(contextProvider, configProvider);
  }

  /**
   * Callable without providers. checkNotNullFromProvides throws NullPointerException if the module
   * method returns null, so a null never enters the graph.
   */
  public static GoogleAuthorizer googleAuthorizer$auth(Context context, AuthConfig config) {
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.googleAuthorizer$auth(context, config));
  }
}
