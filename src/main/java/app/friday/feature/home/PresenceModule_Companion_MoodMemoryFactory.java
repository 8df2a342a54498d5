/*
 * Supplies whatever PresenceModule.Companion.moodMemory() returns and throws NullPointerException
 * if that is null. Each get call repeats the call, and create returns one shared factory.
 */
package app.friday.feature.home;

import app.friday.domain.presence.MoodMemory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenceModule_Companion_MoodMemoryFactory implements Factory<MoodMemory> {
  @Override
  public MoodMemory get() {
    return moodMemory();
  }

  public static PresenceModule_Companion_MoodMemoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MoodMemory moodMemory() {
    return Preconditions.checkNotNullFromProvides(PresenceModule.Companion.moodMemory());
  }

  /**
   * The holder class is initialised when INSTANCE is first read, so the factory is created lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final PresenceModule_Companion_MoodMemoryFactory INSTANCE = new PresenceModule_Companion_MoodMemoryFactory();
  }
}
