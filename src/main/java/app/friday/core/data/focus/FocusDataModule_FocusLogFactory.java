/*
 * Hands out FocusLog values built from four inputs: the database, an IdSource, a TimeSource and a
 * WorkSync. create() stores one provider per input; get() draws a value from each and routes them
 * through the static focusLog, which calls FocusDataModule and throws on a null result.
 */
package app.friday.core.data.focus;

import app.friday.core.common.TimeSource;
import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.work.WorkSync;
import app.friday.domain.work.IdSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FocusDataModule.focusLog for a new value; nothing is kept between calls.
 */
public final class FocusDataModule_FocusLogFactory implements Factory<FocusLog> {
  private final Provider<FridayDatabase> dbProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<WorkSync> syncProvider;

  private FocusDataModule_FocusLogFactory(Provider<FridayDatabase> dbProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider, Provider<WorkSync> syncProvider) {
    this.dbProvider = dbProvider;
    this.idsProvider = idsProvider;
    this.timeProvider = timeProvider;
    this.syncProvider = syncProvider;
  }

  @Override
  public FocusLog get() {
    // All four providers are read again on every call, in parameter order, so a provider that
    // builds fresh objects yields a new set for each FocusLog.
    return focusLog(dbProvider.get(), idsProvider.get(), timeProvider.get(), syncProvider.get());
  }

  public static FocusDataModule_FocusLogFactory create(Provider<FridayDatabase> dbProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider, Provider<WorkSync> syncProvider) {
    return new FocusDataModule_FocusLogFactory(dbProvider, idsProvider, timeProvider, syncProvider);
  }

  /**
   * Callable directly with ready-made arguments, so code holding the four values can build a
   * FocusLog without going through a factory.
   */
  public static FocusLog focusLog(FridayDatabase db, IdSource ids, TimeSource time, WorkSync sync) {
    return Preconditions.checkNotNullFromProvides(FocusDataModule.INSTANCE.focusLog(db, ids, time, sync));
  }
}
