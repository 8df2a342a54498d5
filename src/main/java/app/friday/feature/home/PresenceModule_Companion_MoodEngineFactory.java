/*
 * Supplies whatever PresenceModule.Companion.moodEngine() returns and throws NullPointerException
 * if that is null. Each get call repeats the call, and create returns one shared factory.
 */
package app.friday.feature.home;

import app.friday.domain.presence.MoodEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenceModule_Companion_MoodEngineFactory implements Factory<MoodEngine> {
  @Override
  public MoodEngine get() {
    return moodEngine();
  }

  public static PresenceModule_Companion_MoodEngineFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MoodEngine moodEngine() {
    return Preconditions.checkNotNullFromProvides(PresenceModule.Companion.moodEngine());
  }

  /**
   * The holder class is initialised when INSTANCE is first read, so the factory is created lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final PresenceModule_Companion_MoodEngineFactory INSTANCE = new PresenceModule_Companion_MoodEngineFactory();
  }
}
