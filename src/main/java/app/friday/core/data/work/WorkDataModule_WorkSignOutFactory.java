package app.friday.core.data.work;

import app.friday.core.auth.AuthRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.workSignOut for a new value; nothing is kept between calls. auth
 * is handed over as Lazy, so it is built on its first get().
 */
public final class WorkDataModule_WorkSignOutFactory implements Factory<WorkSignOut> {
  private final Provider<AuthRepository> authProvider;

  private WorkDataModule_WorkSignOutFactory(Provider<AuthRepository> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public WorkSignOut get() {
    return workSignOut(DoubleCheck.lazy(authProvider));
  }

  public static WorkDataModule_WorkSignOutFactory create(Provider<AuthRepository> authProvider) {
    return new WorkDataModule_WorkSignOutFactory(authProvider);
  }

  public static WorkSignOut workSignOut(Lazy<AuthRepository> auth) {
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.workSignOut(auth));
  }
}
