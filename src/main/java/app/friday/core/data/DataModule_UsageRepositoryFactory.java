/*
 * Builds the UsageRepository from seven inputs: a Context, a usage event source, a usage access
 * object, the day DAO, the cache store, a time source and a usage filter. create() stores one
 * provider for each. Each get() resolves all seven and passes them to DataModule.usageRepository
 * through the static usageRepository method, which also rejects a null result.
 */
package app.friday.core.data;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.db.UsageDayDao;
import app.friday.core.data.usage.UsageCacheStore;
import app.friday.core.usage.UsageAccess;
import app.friday.core.usage.UsageEventSource;
import app.friday.core.usage.UsageFilter;
import app.friday.core.usage.UsageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_UsageRepositoryFactory implements Factory<UsageRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<UsageEventSource> sourceProvider;

  private final Provider<UsageAccess> accessProvider;

  private final Provider<UsageDayDao> daoProvider;

  private final Provider<UsageCacheStore> storeProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<UsageFilter> filterProvider;

  /**
   * Only stores the providers, so building this factory resolves none of the seven inputs.
   */
  private DataModule_UsageRepositoryFactory(Provider<Context> contextProvider,
      Provider<UsageEventSource> sourceProvider, Provider<UsageAccess> accessProvider,
      Provider<UsageDayDao> daoProvider, Provider<UsageCacheStore> storeProvider,
      Provider<TimeSource> timeProvider, Provider<UsageFilter> filterProvider) {
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
    this.accessProvider = accessProvider;
    this.daoProvider = daoProvider;
    this.storeProvider = storeProvider;
    this.timeProvider = timeProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public UsageRepository get() {
    // Providers are called left to right in the module's parameter order. Every parameter has a
    // different type, so swapping two arguments would not compile. If any provider throws, get()
    // fails and no repository is built.
    return usageRepository(contextProvider.get(), sourceProvider.get(), accessProvider.get(), daoProvider.get(), storeProvider.get(), timeProvider.get(), filterProvider.get());
  }

  public static DataModule_UsageRepositoryFactory create(Provider<Context> contextProvider,
      Provider<UsageEventSource> sourceProvider, Provider<UsageAccess> accessProvider,
      Provider<UsageDayDao> daoProvider, Provider<UsageCacheStore> storeProvider,
      Provider<TimeSource> timeProvider, Provider<UsageFilter> filterProvider) {
    return new DataModule_UsageRepositoryFactory(contextProvider, sourceProvider, accessProvider, daoProvider, storeProvider, timeProvider, filterProvider);
  }

  /**
   * Static, so a repository can be built from ready values without providers. Both get() and
   * direct callers use this one path.
   */
  public static UsageRepository usageRepository(Context context, UsageEventSource source,
      UsageAccess access, UsageDayDao dao, UsageCacheStore store, TimeSource time,
      UsageFilter filter) {
    // A null from the module becomes a NullPointerException here, so a missing repository is
    // reported where it is provided.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.usageRepository(context, source, access, dao, store, time, filter));
  }
}
