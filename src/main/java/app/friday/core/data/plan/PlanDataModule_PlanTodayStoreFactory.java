/*
 * Hands out PlanTodayStore values built from an Android Context: create() keeps the Context
 * provider, and each get() reads it and passes the Context through the static planTodayStore to
 * PlanDataModule.
 */
package app.friday.core.data.plan;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks PlanDataModule.planTodayStore for a new value; nothing is kept between calls.
 */
public final class PlanDataModule_PlanTodayStoreFactory implements Factory<PlanTodayStore> {
  private final Provider<Context> contextProvider;

  private PlanDataModule_PlanTodayStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlanTodayStore get() {
    return planTodayStore(contextProvider.get());
  }

  public static PlanDataModule_PlanTodayStoreFactory create(Provider<Context> contextProvider) {
    return new PlanDataModule_PlanTodayStoreFactory(contextProvider);
  }

  public static PlanTodayStore planTodayStore(Context context) {
    // The module's result is checked for null before it is returned; a null raises an exception.
    return Preconditions.checkNotNullFromProvides(PlanDataModule.INSTANCE.planTodayStore(context));
  }
}
