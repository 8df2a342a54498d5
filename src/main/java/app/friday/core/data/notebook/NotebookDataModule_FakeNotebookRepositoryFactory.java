/*
 * Hands out FakeNotebookRepository values from a single TimeSource input: create() keeps the
 * provider, get() reads it on each call, and the static fakeNotebookRepository passes the value on
 * to NotebookDataModule.
 */
package app.friday.core.data.notebook;

import app.friday.core.common.TimeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks NotebookDataModule.fakeNotebookRepository for a new value; nothing is kept
 * between calls.
 */
public final class NotebookDataModule_FakeNotebookRepositoryFactory implements Factory<FakeNotebookRepository> {
  private final Provider<TimeSource> timeProvider;

  private NotebookDataModule_FakeNotebookRepositoryFactory(Provider<TimeSource> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public FakeNotebookRepository get() {
    return fakeNotebookRepository(timeProvider.get());
  }

  public static NotebookDataModule_FakeNotebookRepositoryFactory create(Provider<TimeSource> timeProvider) {
    return new NotebookDataModule_FakeNotebookRepositoryFactory(timeProvider);
  }

  public static FakeNotebookRepository fakeNotebookRepository(TimeSource time) {
    // checkNotNullFromProvides turns a null from the module into an exception, so every repository
    // returned here is non-null.
    return Preconditions.checkNotNullFromProvides(NotebookDataModule.INSTANCE.fakeNotebookRepository(time));
  }
}
