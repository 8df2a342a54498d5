/*
 * Supplies the Trimmable that PresenceModule.Companion.themeArtTrim() returns and throws
 * NullPointerException if that is null. Each get call repeats the call, and create returns one
 * shared factory.
 */
package app.friday.feature.home;

import app.friday.core.launcher.Trimmable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenceModule_Companion_ThemeArtTrimFactory implements Factory<Trimmable> {
  @Override
  public Trimmable get() {
    return themeArtTrim();
  }

  public static PresenceModule_Companion_ThemeArtTrimFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Trimmable themeArtTrim() {
    return Preconditions.checkNotNullFromProvides(PresenceModule.Companion.themeArtTrim());
  }

  /**
   * The holder class is initialised when INSTANCE is first read, so the factory is created lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final PresenceModule_Companion_ThemeArtTrimFactory INSTANCE = new PresenceModule_Companion_ThemeArtTrimFactory();
  }
}
