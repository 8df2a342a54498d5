/*
 * Provides an AppLabelCacheDao by handing the FridayDatabase from its provider to
 * DataModule.appLabelCacheDao. Both get() and direct callers go through the static method, which
 * rejects a null result.
 */
package app.friday.core.data;

import app.friday.core.data.db.AppLabelCacheDao;
import app.friday.core.data.db.FridayDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_AppLabelCacheDaoFactory implements Factory<AppLabelCacheDao> {
  private final Provider<FridayDatabase> dbProvider;

  private DataModule_AppLabelCacheDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AppLabelCacheDao get() {
    return appLabelCacheDao(dbProvider.get());
  }

  public static DataModule_AppLabelCacheDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new DataModule_AppLabelCacheDaoFactory(dbProvider);
  }

  public static AppLabelCacheDao appLabelCacheDao(FridayDatabase db) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing DAO fails here and not later where it is used.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.appLabelCacheDao(db));
  }
}
