/*
 * Hands out FakePlanDay values: create() stores a TimeSource provider, and each get() reads it and
 * passes the TimeSource through the static fakePlanDay to PlanDataModule.
 */
package app.friday.core.data.plan;

import app.friday.core.common.TimeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks PlanDataModule.fakePlanDay for a new value; nothing is kept between calls.
 */
public final class PlanDataModule_FakePlanDayFactory implements Factory<FakePlanDay> {
  private final Provider<TimeSource> timeProvider;

  private PlanDataModule_FakePlanDayFactory(Provider<TimeSource> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public FakePlanDay get() {
    return fakePlanDay(timeProvider.get());
  }

  public static PlanDataModule_FakePlanDayFactory create(Provider<TimeSource> timeProvider) {
    return new PlanDataModule_FakePlanDayFactory(timeProvider);
  }

  public static FakePlanDay fakePlanDay(TimeSource time) {
    // A null from PlanDataModule.fakePlanDay is turned into an exception here, never returned.
    return Preconditions.checkNotNullFromProvides(PlanDataModule.INSTANCE.fakePlanDay(time));
  }
}
