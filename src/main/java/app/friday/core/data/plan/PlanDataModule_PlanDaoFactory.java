/*
 * Hands out PlanDao values: create() stores a database provider, and each get() fetches the
 * database and asks PlanDataModule for a dao through the static planDao.
 */
package app.friday.core.data.plan;

import app.friday.core.data.db.FridayDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks PlanDataModule.planDao for a new value; nothing is kept between calls.
 */
public final class PlanDataModule_PlanDaoFactory implements Factory<PlanDao> {
  private final Provider<FridayDatabase> dbProvider;

  private PlanDataModule_PlanDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PlanDao get() {
    return planDao(dbProvider.get());
  }

  public static PlanDataModule_PlanDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new PlanDataModule_PlanDaoFactory(dbProvider);
  }

  public static PlanDao planDao(FridayDatabase db) {
    // checkNotNullFromProvides throws on a null dao, so callers never see one.
    return Preconditions.checkNotNullFromProvides(PlanDataModule.INSTANCE.planDao(db));
  }
}
