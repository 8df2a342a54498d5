/*
 * Supplies a TokenStore built from an Android Context by delegating to the AuthModule singleton.
 */
package app.friday.core.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_TokenStore$authFactory implements Factory<TokenStore> {
  private final Provider<Context> contextProvider;

  private AuthModule_TokenStore$authFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Fetches the Context on each call and delegates again, so any sharing of one TokenStore must
   * come from how this factory is scoped.
   */
  @Override
  public TokenStore get() {
    return tokenStore$auth(contextProvider.get());
  }

  public static AuthModule_TokenStore$authFactory create(Provider<Context> contextProvider) {
    return new AuthModule_TokenStore$authFactory(contextProvider);
  }

  /**
   * Rejects a null result from the module with NullPointerException.
   */
  public static TokenStore tokenStore$auth(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.tokenStore$auth(context));
  }
}
