/*
 * Builds a TodayClock from a TimeSource and a WorkDayClock for Dagger. get() resolves both
 * providers on each call and returns a fresh TodayClock through newInstance. create() is the only
 * public way to get a factory, and newInstance accepts ready values directly.
 */
package app.friday.feature.tasks;

import app.friday.core.common.TimeSource;
import app.friday.core.data.work.WorkDayClock;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TodayClock_Factory implements Factory<TodayClock> {
  private final Provider<TimeSource> timeProvider;

  private final Provider<WorkDayClock> daysProvider;

  private TodayClock_Factory(Provider<TimeSource> timeProvider, Provider<WorkDayClock> daysProvider) {
    this.timeProvider = timeProvider;
    this.daysProvider = daysProvider;
  }

  @Override
  public TodayClock get() {
    return newInstance(timeProvider.get(), daysProvider.get());
  }

  public static TodayClock_Factory create(Provider<TimeSource> timeProvider,
      Provider<WorkDayClock> daysProvider) {
    return new TodayClock_Factory(timeProvider, daysProvider);
  }

  public static TodayClock newInstance(TimeSource time, WorkDayClock days) {
    return new TodayClock(time, days);
  }
}
