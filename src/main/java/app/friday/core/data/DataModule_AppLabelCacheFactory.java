/*
 * Provides the AppLabelCache by resolving the AppLabelCacheDao provider and passing that DAO to
 * DataModule.appLabelCache. The DAO provider is called on every get(), never at construction.
 */
package app.friday.core.data;

import app.friday.core.data.db.AppLabelCacheDao;
import app.friday.core.launcher.AppLabelCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_AppLabelCacheFactory implements Factory<AppLabelCache> {
  private final Provider<AppLabelCacheDao> daoProvider;

  private DataModule_AppLabelCacheFactory(Provider<AppLabelCacheDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AppLabelCache get() {
    return appLabelCache(daoProvider.get());
  }

  public static DataModule_AppLabelCacheFactory create(Provider<AppLabelCacheDao> daoProvider) {
    return new DataModule_AppLabelCacheFactory(daoProvider);
  }

  public static AppLabelCache appLabelCache(AppLabelCacheDao dao) {
    // A null from the module method becomes a NullPointerException at this point, so a missing
    // cache is not handed on to consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.appLabelCache(dao));
  }
}
