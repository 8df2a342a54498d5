package app.friday.core.data.work;

import app.friday.core.auth.SessionListener;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.workSessionListener for a new value; nothing is kept between
 * calls. engine and sync are handed over as Lazy, so each is built on its first get().
 */
public final class WorkDataModule_WorkSessionListenerFactory implements Factory<SessionListener> {
  private final Provider<WorkSyncEngine> engineProvider;

  private final Provider<WorkSync> syncProvider;

  private WorkDataModule_WorkSessionListenerFactory(Provider<WorkSyncEngine> engineProvider, Provider<WorkSync> syncProvider) {
    this.engineProvider = engineProvider;
    this.syncProvider = syncProvider;
  }

  @Override
  public SessionListener get() {
    return workSessionListener(DoubleCheck.lazy(engineProvider), DoubleCheck.lazy(syncProvider));
  }

  public static WorkDataModule_WorkSessionListenerFactory create(Provider<WorkSyncEngine> engineProvider, Provider<WorkSync> syncProvider) {
    return new WorkDataModule_WorkSessionListenerFactory(engineProvider, syncProvider);
  }

  public static SessionListener workSessionListener(Lazy<WorkSyncEngine> engine, Lazy<WorkSync> sync) {
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.workSessionListener(engine, sync));
  }
}
