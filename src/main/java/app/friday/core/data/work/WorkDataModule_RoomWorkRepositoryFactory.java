/*
 * Hands out RoomWorkRepository values from five inputs: the database, the auth session repository,
 * a WorkSync, an IdSource and a TimeSource. create() stores a provider for each; every get() reads
 * all five at once and passes them through the static roomWorkRepository to WorkDataModule, which
 * throws if the module returns null.
 */
package app.friday.core.data.work;

import app.friday.core.common.TimeSource;
import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.session.AuthSessionRepository;
import app.friday.domain.work.IdSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.roomWorkRepository for a new value; nothing is kept between calls.
 */
public final class WorkDataModule_RoomWorkRepositoryFactory implements Factory<RoomWorkRepository> {
  private final Provider<FridayDatabase> dbProvider;

  /**
   * Read eagerly on each get(); none of this factory's inputs goes through a Lazy.
   */
  private final Provider<AuthSessionRepository> sessionProvider;

  private final Provider<WorkSync> syncProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<TimeSource> timeProvider;

  private WorkDataModule_RoomWorkRepositoryFactory(Provider<FridayDatabase> dbProvider, Provider<AuthSessionRepository> sessionProvider, Provider<WorkSync> syncProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider) {
    this.dbProvider = dbProvider;
    this.sessionProvider = sessionProvider;
    this.syncProvider = syncProvider;
    this.idsProvider = idsProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public RoomWorkRepository get() {
    // Each call reads every provider again, so whether two repositories share a database or
    // WorkSync depends only on how those providers are scoped.
    return roomWorkRepository(dbProvider.get(), sessionProvider.get(), syncProvider.get(), idsProvider.get(), timeProvider.get());
  }

  public static WorkDataModule_RoomWorkRepositoryFactory create(Provider<FridayDatabase> dbProvider, Provider<AuthSessionRepository> sessionProvider, Provider<WorkSync> syncProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider) {
    // The five Provider types are all distinct, so a swapped argument fails to compile rather than
    // being wired to the wrong parameter.
    return new WorkDataModule_RoomWorkRepositoryFactory(dbProvider, sessionProvider, syncProvider, idsProvider, timeProvider);
  }

  public static RoomWorkRepository roomWorkRepository(FridayDatabase db, AuthSessionRepository session, WorkSync sync, IdSource ids, TimeSource time) {
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.roomWorkRepository(db, session, sync, ids, time));
  }
}
