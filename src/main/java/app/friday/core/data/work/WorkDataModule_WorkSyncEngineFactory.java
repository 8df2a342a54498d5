/*
 * Supplies a WorkSyncEngine to the dependency graph from nine providers. The component builds the
 * factory once through create and keeps it. Each get() then resolves six inputs on the spot and
 * wraps the other three. The static workSyncEngine method makes the module call and its null
 * check, so code that already holds the resolved values can skip the providers.
 */
package app.friday.core.data.work;

import android.content.Context;

import app.friday.core.auth.AuthRepository;
import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.network.AccountApi;
import app.friday.core.network.WorkApi;
import app.friday.domain.work.IdSource;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.workSyncEngine for a new value; nothing is kept between calls.
 * api, account and auth are handed over as Lazy, so each is built on its first get().
 */
public final class WorkDataModule_WorkSyncEngineFactory implements Factory<WorkSyncEngine> {
  /**
   * Providers are kept rather than values, so every get() reads them again and nothing resolved by
   * one call carries over to the next.
   */
  private final Provider<Context> contextProvider;

  private final Provider<WorkApi> apiProvider;

  private final Provider<AccountApi> accountProvider;

  private final Provider<FridayDatabase> dbProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<ConfigRepository> configProvider;

  private WorkDataModule_WorkSyncEngineFactory(Provider<Context> contextProvider, Provider<WorkApi> apiProvider, Provider<AccountApi> accountProvider, Provider<FridayDatabase> dbProvider, Provider<AuthRepository> authProvider, Provider<PrefsRepository> prefsProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider, Provider<ConfigRepository> configProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.accountProvider = accountProvider;
    this.dbProvider = dbProvider;
    this.authProvider = authProvider;
    this.prefsProvider = prefsProvider;
    this.idsProvider = idsProvider;
    this.timeProvider = timeProvider;
    this.configProvider = configProvider;
  }

  @Override
  public WorkSyncEngine get() {
    // A fresh DoubleCheck wrapper is made on each call, so each engine gets its own Lazy for api,
    // account and auth: the first use inside that engine asks the provider, and later uses in the
    // same engine reuse that result.
    return workSyncEngine(contextProvider.get(), DoubleCheck.lazy(apiProvider), DoubleCheck.lazy(accountProvider), dbProvider.get(), DoubleCheck.lazy(authProvider), prefsProvider.get(), idsProvider.get(), timeProvider.get(), configProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to obtain the factory.
   */
  public static WorkDataModule_WorkSyncEngineFactory create(Provider<Context> contextProvider, Provider<WorkApi> apiProvider, Provider<AccountApi> accountProvider, Provider<FridayDatabase> dbProvider, Provider<AuthRepository> authProvider, Provider<PrefsRepository> prefsProvider, Provider<IdSource> idsProvider, Provider<TimeSource> timeProvider, Provider<ConfigRepository> configProvider) {
    return new WorkDataModule_WorkSyncEngineFactory(contextProvider, apiProvider, accountProvider, dbProvider, authProvider, prefsProvider, idsProvider, timeProvider, configProvider);
  }

  public static WorkSyncEngine workSyncEngine(Context context, Lazy<WorkApi> api, Lazy<AccountApi> account, FridayDatabase db, Lazy<AuthRepository> auth, PrefsRepository prefs, IdSource ids, TimeSource time, ConfigRepository config) {
    // checkNotNullFromProvides throws if the module returns null, so a caller of get() never
    // receives a null engine.
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.workSyncEngine(context, api, account, db, auth, prefs, ids, time, config));
  }
}
