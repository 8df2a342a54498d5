/*
 * Provides the UsageDayDao by passing the FridayDatabase from its provider to
 * DataModule.usageDayDao. The database provider is called on every get(), not when create() runs.
 */
package app.friday.core.data;

import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.db.UsageDayDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_UsageDayDaoFactory implements Factory<UsageDayDao> {
  private final Provider<FridayDatabase> dbProvider;

  private DataModule_UsageDayDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public UsageDayDao get() {
    return usageDayDao(dbProvider.get());
  }

  public static DataModule_UsageDayDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new DataModule_UsageDayDaoFactory(dbProvider);
  }

  public static UsageDayDao usageDayDao(FridayDatabase db) {
    // A null DAO from the module throws NullPointerException here, so it fails before any consumer
    // can use it.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.usageDayDao(db));
  }
}
