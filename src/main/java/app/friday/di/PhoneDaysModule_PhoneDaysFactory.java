/*
 * Supplies the PhoneDaySource binding from PhoneDaysModule.phoneDays, handing it the
 * PhoneDayReader, DebugFakeData and TimeSource. Each get() resolves the three providers and
 * delegates to the static phoneDays, which a caller holding the objects can call directly. A null
 * from the module makes checkNotNullFromProvides throw a NullPointerException.
 */
package app.friday.di;

import app.friday.core.common.TimeSource;
import app.friday.core.data.notebook.PhoneDaySource;
import app.friday.debug.DebugFakeData;
import app.friday.feature.notebook.PhoneDayReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks PhoneDaysModule for the phone days; the component keeps the one result.
 */
public final class PhoneDaysModule_PhoneDaysFactory implements Factory<PhoneDaySource> {
  private final Provider<PhoneDayReader> realProvider;

  private final Provider<DebugFakeData> dataProvider;

  private final Provider<TimeSource> timeProvider;

  private PhoneDaysModule_PhoneDaysFactory(Provider<PhoneDayReader> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    this.realProvider = realProvider;
    this.dataProvider = dataProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public PhoneDaySource get() {
    // Nothing is cached here: two get() calls ask each provider twice, so any sharing depends on
    // how those providers are scoped.
    return phoneDays(realProvider.get(), dataProvider.get(), timeProvider.get());
  }

  public static PhoneDaysModule_PhoneDaysFactory create(Provider<PhoneDayReader> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    return new PhoneDaysModule_PhoneDaysFactory(realProvider, dataProvider, timeProvider);
  }

  public static PhoneDaySource phoneDays(PhoneDayReader real, DebugFakeData data, TimeSource time) {
    return Preconditions.checkNotNullFromProvides(PhoneDaysModule.INSTANCE.phoneDays(real, data, time));
  }
}
