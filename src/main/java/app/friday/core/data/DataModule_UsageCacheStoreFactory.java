/*
 * Provides the UsageCacheStore by resolving a Context and handing it to
 * DataModule.usageCacheStore. Each get() resolves the Context again and calls the module again.
 */
package app.friday.core.data;

import android.content.Context;

import app.friday.core.data.usage.UsageCacheStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_UsageCacheStoreFactory implements Factory<UsageCacheStore> {
  private final Provider<Context> contextProvider;

  private DataModule_UsageCacheStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageCacheStore get() {
    return usageCacheStore(contextProvider.get());
  }

  public static DataModule_UsageCacheStoreFactory create(Provider<Context> contextProvider) {
    return new DataModule_UsageCacheStoreFactory(contextProvider);
  }

  public static UsageCacheStore usageCacheStore(Context context) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException
    // here, so it does not reach consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.usageCacheStore(context));
  }
}
