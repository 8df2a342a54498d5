package app.friday.core.data.plan;

import app.friday.core.auth.SessionListener;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks PlanDataModule.planSessionListener for a new value; nothing is kept between
 * calls. repository is handed over as Lazy, so it is built on its first get().
 */
public final class PlanDataModule_PlanSessionListenerFactory implements Factory<SessionListener> {
  private final Provider<ServerPlanRepository> repositoryProvider;

  private PlanDataModule_PlanSessionListenerFactory(Provider<ServerPlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SessionListener get() {
    return planSessionListener(DoubleCheck.lazy(repositoryProvider));
  }

  public static PlanDataModule_PlanSessionListenerFactory create(Provider<ServerPlanRepository> repositoryProvider) {
    return new PlanDataModule_PlanSessionListenerFactory(repositoryProvider);
  }

  public static SessionListener planSessionListener(Lazy<ServerPlanRepository> repository) {
    return Preconditions.checkNotNullFromProvides(PlanDataModule.INSTANCE.planSessionListener(repository));
  }
}
