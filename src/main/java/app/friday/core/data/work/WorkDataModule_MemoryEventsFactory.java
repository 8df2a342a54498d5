/*
 * Hands out MemoryEvents values from a database, a WorkSync, an IdSource and a TimeSource.
 * create() keeps one provider for each; get() reads all four eagerly, in the module method's
 * parameter order, and the static memoryEvents passes them to WorkDataModule and throws on a null
 * result.
 */
package app.friday.core.data.work;

import app.friday.core.common.TimeSource;
import app.friday.core.data.db.FridayDatabase;
import app.friday.domain.work.IdSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.memoryEvents for a new value; nothing is kept between calls.
 */
public final class WorkDataModule_MemoryEventsFactory implements Factory<MemoryEvents> {
  private final Provider<FridayDatabase> dbProvider;

  private final Provider<WorkSync> syncProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<TimeSource> timeProvider;

  private WorkDataModule_MemoryEventsFactory(Provider<FridayDatabase> dbProvider, Provider<WorkSync> syncProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider) {
    this.dbProvider = dbProvider;
    this.syncProvider = syncProvider;
    this.idsProvider = idsProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public MemoryEvents get() {
    // WorkSync comes before IdSource here, unlike in the focus log factory; each factory follows
    // its own module method's signature.
    return memoryEvents(dbProvider.get(), syncProvider.get(), idsProvider.get(), timeProvider.get());
  }

  public static WorkDataModule_MemoryEventsFactory create(Provider<FridayDatabase> dbProvider, Provider<WorkSync> syncProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider) {
    return new WorkDataModule_MemoryEventsFactory(dbProvider, syncProvider, idsProvider, timeProvider);
  }

  public static MemoryEvents memoryEvents(FridayDatabase db, WorkSync sync, IdSource ids, TimeSource time) {
    // Throws instead of returning null, so every MemoryEvents handed out is non-null.
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.memoryEvents(db, sync, ids, time));
  }
}
