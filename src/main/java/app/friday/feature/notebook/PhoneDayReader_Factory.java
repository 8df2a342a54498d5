/*
 * Builds PhoneDayReader objects for the Dagger graph from four providers: focus history, blocker
 * store, usage repository and time source. create stores the providers. Each get call resolves all
 * four in declaration order and passes them to newInstance, which calls the PhoneDayReader
 * constructor, so a new reader is built on every call. newInstance can also be used directly with
 * ready objects.
 */
package app.friday.feature.notebook;

import app.friday.core.blocker.BlockerStore;
import app.friday.core.common.TimeSource;
import app.friday.core.focus.FocusHistory;
import app.friday.core.usage.UsageRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PhoneDayReader_Factory implements Factory<PhoneDayReader> {
  private final Provider<FocusHistory> focusProvider;

  private final Provider<BlockerStore> blockerProvider;

  private final Provider<UsageRepository> usageProvider;

  private final Provider<TimeSource> timeProvider;

  private PhoneDayReader_Factory(Provider<FocusHistory> focusProvider,
      Provider<BlockerStore> blockerProvider, Provider<UsageRepository> usageProvider,
      Provider<TimeSource> timeProvider) {
    this.focusProvider = focusProvider;
    this.blockerProvider = blockerProvider;
    this.usageProvider = usageProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public PhoneDayReader get() {
    // Providers are called left to right, so if one throws, the later ones are skipped and no
    // reader is built.
    return newInstance(focusProvider.get(), blockerProvider.get(), usageProvider.get(), timeProvider.get());
  }

  public static PhoneDayReader_Factory create(Provider<FocusHistory> focusProvider,
      Provider<BlockerStore> blockerProvider, Provider<UsageRepository> usageProvider,
      Provider<TimeSource> timeProvider) {
    return new PhoneDayReader_Factory(focusProvider, blockerProvider, usageProvider, timeProvider);
  }

  public static PhoneDayReader newInstance(FocusHistory focus, BlockerStore blocker,
      UsageRepository usage, TimeSource time) {
    return new PhoneDayReader(focus, blocker, usage, time);
  }
}
