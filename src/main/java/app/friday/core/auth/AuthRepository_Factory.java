/*
 * Builds an AuthRepository from an API client, a token store, a Google authorizer and the set of
 * session listeners. The API client is passed as a Lazy, so it is only created when the repository
 * first uses it.
 */
package app.friday.core.auth;

import app.friday.core.network.AuthApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> apiProvider;

  private final Provider<TokenStore> tokensProvider;

  private final Provider<GoogleAuthorizer> googleProvider;

  /**
   * Delivers the whole Set of SessionListener bindings as one value, which is passed to the
   * repository unchanged.
   */
  private final Provider<Set<SessionListener>> listenersProvider;

  private AuthRepository_Factory(Provider<AuthApi> apiProvider,
      Provider<TokenStore> tokensProvider, Provider<GoogleAuthorizer> googleProvider,
      Provider<Set<SessionListener>> listenersProvider) {
    this.apiProvider = apiProvider;
    this.tokensProvider = tokensProvider;
    this.googleProvider = googleProvider;
    this.listenersProvider = listenersProvider;
  }

  /**
   * DoubleCheck.lazy defers the AuthApi until the repository's first get() and reuses that result
   * afterwards. The token store, authorizer and listener set are resolved immediately on every
   * call.
   */
  @Override
  public AuthRepository get() {
    return newInstance(DoubleCheck.lazy(apiProvider), tokensProvider.get(), googleProvider.get(), listenersProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthApi> apiProvider,
      Provider<TokenStore> tokensProvider, Provider<GoogleAuthorizer> googleProvider,
      Provider<Set<SessionListener>> listenersProvider) {
    return new AuthRepository_Factory(apiProvider, tokensProvider, googleProvider, listenersProvider);
  }

  /**
   * The direct construction path used without providers. Here the caller decides how the Lazy
   * behaves, and the arguments go to the constructor in the same order.
   */
  public static AuthRepository newInstance(Lazy<AuthApi> api, TokenStore tokens,
      GoogleAuthorizer google, Set<SessionListener> listeners) {
    return new AuthRepository(api, tokens, google, listeners);
  }
}
