/*
 * Wraps KeyModule.provide as a stateless factory; get returns the constant boolean boxed.
 */
package app.friday.debug;

import dagger.internal.Factory;

public final class AuthHarnessViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthHarnessViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthHarnessViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The shared instance is created lazily on first use of create, made thread safe by class
   * initialization.
   */
  private static final class InstanceHolder {
    static final AuthHarnessViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthHarnessViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
