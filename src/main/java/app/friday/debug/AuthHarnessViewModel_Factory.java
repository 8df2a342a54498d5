/*
 * Creates an AuthHarnessViewModel that receives its AuthRepository wrapped in a Lazy, so the
 * repository is not obtained while the view model is being built.
 */
package app.friday.debug;

import app.friday.core.auth.AuthRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthHarnessViewModel_Factory implements Factory<AuthHarnessViewModel> {
  private final Provider<AuthRepository> authProvider;

  private AuthHarnessViewModel_Factory(Provider<AuthRepository> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public AuthHarnessViewModel get() {
    // DoubleCheck.lazy calls the provider on the first get() of the Lazy and then keeps returning
    // that same instance.
    return newInstance(DoubleCheck.lazy(authProvider));
  }

  public static AuthHarnessViewModel_Factory create(Provider<AuthRepository> authProvider) {
    return new AuthHarnessViewModel_Factory(authProvider);
  }

  public static AuthHarnessViewModel newInstance(Lazy<AuthRepository> auth) {
    return new AuthHarnessViewModel(auth);
  }
}
