/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. create returns one shared instance,
 * and get boxes the true value it yields.
 */
package app.friday.feature.notebook;

import dagger.internal.Factory;

public final class NotebookViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NotebookViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NotebookViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created once, the first time create touches this class.
   */
  private static final class InstanceHolder {
    static final NotebookViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotebookViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
