/*
 * Supplies a WorkSync to the dependency graph from six providers. All six are resolved on each
 * get() with no Lazy wrapping, so every input is built before WorkDataModule.workSync runs. create
 * builds the factory, and the static workSync method carries the module call and its null check
 * for callers that already hold the values.
 */
package app.friday.core.data.work;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.agenda.NetworkWatcher;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.session.AuthSessionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks WorkDataModule.workSync for a new value; nothing is kept between calls.
 */
public final class WorkDataModule_WorkSyncFactory implements Factory<WorkSync> {
  /**
   * Each field is read once per get(), in the same order as the constructor and the module
   * method's parameters.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AuthSessionRepository> sessionProvider;

  private final Provider<FridayDatabase> dbProvider;

  private final Provider<NetworkWatcher> networkProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TimeSource> timeProvider;

  private WorkDataModule_WorkSyncFactory(Provider<Context> contextProvider, Provider<AuthSessionRepository> sessionProvider, Provider<FridayDatabase> dbProvider, Provider<NetworkWatcher> networkProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.dbProvider = dbProvider;
    this.networkProvider = networkProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public WorkSync get() {
    // Resolving all six up front means a failure while building any of them surfaces here, before
    // the module code starts.
    return workSync(contextProvider.get(), sessionProvider.get(), dbProvider.get(), networkProvider.get(), configProvider.get(), timeProvider.get());
  }

  public static WorkDataModule_WorkSyncFactory create(Provider<Context> contextProvider, Provider<AuthSessionRepository> sessionProvider, Provider<FridayDatabase> dbProvider, Provider<NetworkWatcher> networkProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider) {
    return new WorkDataModule_WorkSyncFactory(contextProvider, sessionProvider, dbProvider, networkProvider, configProvider, timeProvider);
  }

  public static WorkSync workSync(Context context, AuthSessionRepository session, FridayDatabase db, NetworkWatcher network, ConfigRepository config, TimeSource time) {
    // A null from the module throws here instead of being returned.
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.workSync(context, session, db, network, config, time));
  }
}
