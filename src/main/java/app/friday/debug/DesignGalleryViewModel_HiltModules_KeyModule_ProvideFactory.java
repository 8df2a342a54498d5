/*
 * Wraps KeyModule.provide as a stateless factory whose get boxes the constant boolean.
 */
package app.friday.debug;

import dagger.internal.Factory;

public final class DesignGalleryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DesignGalleryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DesignGalleryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the one instance is made when create is first called, with thread safety from
   * class initialization.
   */
  private static final class InstanceHolder {
    static final DesignGalleryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DesignGalleryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
