/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. create hands back one shared instance,
 * and get boxes the true result.
 */
package app.friday.feature.hub;

import dagger.internal.Factory;

public final class HubViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HubViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HubViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built when create first loads this class, and class initialization
   * runs only once.
   */
  private static final class InstanceHolder {
    static final HubViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HubViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
