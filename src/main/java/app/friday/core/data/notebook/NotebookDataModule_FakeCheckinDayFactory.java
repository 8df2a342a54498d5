/*
 * Hands out FakeCheckinDay values: create() keeps a TimeSource provider, and get() reads it once
 * per call and hands the TimeSource to the static fakeCheckinDay, which defers to
 * NotebookDataModule.
 */
package app.friday.core.data.notebook;

import app.friday.core.common.TimeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks NotebookDataModule.fakeCheckinDay for a new value; nothing is kept between calls.
 */
public final class NotebookDataModule_FakeCheckinDayFactory implements Factory<FakeCheckinDay> {
  private final Provider<TimeSource> timeProvider;

  private NotebookDataModule_FakeCheckinDayFactory(Provider<TimeSource> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public FakeCheckinDay get() {
    return fakeCheckinDay(timeProvider.get());
  }

  public static NotebookDataModule_FakeCheckinDayFactory create(Provider<TimeSource> timeProvider) {
    return new NotebookDataModule_FakeCheckinDayFactory(timeProvider);
  }

  public static FakeCheckinDay fakeCheckinDay(TimeSource time) {
    // A null from the module method raises an exception here rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(NotebookDataModule.INSTANCE.fakeCheckinDay(time));
  }
}
