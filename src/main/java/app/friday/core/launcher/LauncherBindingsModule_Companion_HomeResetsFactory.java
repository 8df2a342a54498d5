/*
 * Supplies HomeResets from LauncherBindingsModule.Companion.homeResets, which needs no inputs, so
 * create hands out one shared factory.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LauncherBindingsModule_Companion_HomeResetsFactory implements Factory<HomeResets> {
  @Override
  public HomeResets get() {
    return homeResets();
  }

  public static LauncherBindingsModule_Companion_HomeResetsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HomeResets homeResets() {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.homeResets());
  }

  /**
   * The nested holder delays building that single instance until create first runs, and JVM class
   * initialisation makes it happen once.
   */
  private static final class InstanceHolder {
    static final LauncherBindingsModule_Companion_HomeResetsFactory INSTANCE = new LauncherBindingsModule_Companion_HomeResetsFactory();
  }
}
