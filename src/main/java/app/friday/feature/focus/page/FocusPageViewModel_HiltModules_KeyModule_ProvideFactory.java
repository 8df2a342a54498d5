/*
 * Supplies the key-set entry for FocusPageViewModel as a boxed Boolean by delegating to
 * KeyModule.provide(). The factory has no state, so create() returns one shared instance.
 */
package app.friday.feature.focus.page;

import dagger.internal.Factory;

public final class FocusPageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FocusPageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FocusPageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder delays building that shared instance until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final FocusPageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FocusPageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
