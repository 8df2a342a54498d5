/*
 * Supplies KeyModule's constant true as a Boolean for Dagger. create() returns one shared instance
 * from InstanceHolder, which the JVM initializes on first use, so no further factory objects are
 * made.
 */
package app.friday.feature.talk;

import dagger.internal.Factory;

public final class TalkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TalkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TalkViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TalkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TalkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
