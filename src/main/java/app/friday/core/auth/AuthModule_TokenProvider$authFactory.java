/*
 * Supplies the network package's TokenProvider by passing a TokenStore to AuthModule, so code
 * typed against TokenProvider receives what the auth module builds.
 */
package app.friday.core.auth;

import app.friday.core.network.TokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_TokenProvider$authFactory implements Factory<TokenProvider> {
  private final Provider<TokenStore> storeProvider;

  private AuthModule_TokenProvider$authFactory(Provider<TokenStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  /**
   * Pulls a TokenStore from its provider on every call before delegating; nothing is cached here.
   */
  @Override
  public TokenProvider get() {
    return tokenProvider$auth(storeProvider.get());
  }

  public static AuthModule_TokenProvider$authFactory create(Provider<TokenStore> storeProvider) {
    return new AuthModule_TokenProvider$authFactory(storeProvider);
  }

  /**
   * Throws NullPointerException instead of returning null if the module method yields none.
   */
  public static TokenProvider tokenProvider$auth(TokenStore store) {
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.tokenProvider$auth(store));
  }
}
