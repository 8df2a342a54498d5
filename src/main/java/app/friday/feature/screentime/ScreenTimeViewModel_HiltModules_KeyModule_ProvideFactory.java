/*
 * Exposes KeyModule's constant true as a Dagger Factory. Both get and provide delegate to
 * KeyModule.provide. Create returns one shared instance from a nested holder class, which the JVM
 * initialises only when create first touches it.
 */
package app.friday.feature.screentime;

import dagger.internal.Factory;

public final class ScreenTimeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScreenTimeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScreenTimeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ScreenTimeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScreenTimeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
