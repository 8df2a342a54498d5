/*
 * Builds the server agenda repository for Dagger from eight dependencies. create stores one
 * provider per dependency. Each get() resolves six of them directly, wraps the DashboardApi and
 * AuthRepository providers in DoubleCheck.lazy, and hands all eight to the static serverAgenda.
 * That method forwards them to AgendaModule in the same order and rejects a null result.
 */
package app.friday.core.data.agenda;

import app.friday.core.auth.AuthRepository;
import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.session.AuthSessionRepository;
import app.friday.core.network.DashboardApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.serverAgenda for a new value; nothing is kept between calls. api and
 * auth are handed over as Lazy, so each is built on its first get().
 */
public final class AgendaModule_ServerAgendaFactory implements Factory<ServerAgendaRepository> {
  private final Provider<DashboardApi> apiProvider;

  private final Provider<SnapshotStore> storeProvider;

  private final Provider<AuthSessionRepository> sessionProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<NetworkWatcher> networkProvider;

  private final Provider<SyncScheduler> syncProvider;

  private final Provider<AuthRepository> authProvider;

  /**
   * The constructor is private, so instances come only from create, which takes the providers in
   * the same order as the fields.
   */
  private AgendaModule_ServerAgendaFactory(Provider<DashboardApi> apiProvider, Provider<SnapshotStore> storeProvider, Provider<AuthSessionRepository> sessionProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<NetworkWatcher> networkProvider, Provider<SyncScheduler> syncProvider, Provider<AuthRepository> authProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.networkProvider = networkProvider;
    this.syncProvider = syncProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ServerAgendaRepository get() {
    // The six direct providers are resolved in argument order on every call, so an unscoped
    // binding yields a fresh object each time. The two DoubleCheck wrappers resolve api and auth
    // only when the repository first asks for them, and after that each Lazy returns the instance
    // it cached.
    return serverAgenda(DoubleCheck.lazy(apiProvider), storeProvider.get(), sessionProvider.get(), configProvider.get(), timeProvider.get(), networkProvider.get(), syncProvider.get(), DoubleCheck.lazy(authProvider));
  }

  public static AgendaModule_ServerAgendaFactory create(Provider<DashboardApi> apiProvider, Provider<SnapshotStore> storeProvider, Provider<AuthSessionRepository> sessionProvider, Provider<ConfigRepository> configProvider, Provider<TimeSource> timeProvider, Provider<NetworkWatcher> networkProvider, Provider<SyncScheduler> syncProvider, Provider<AuthRepository> authProvider) {
    return new AgendaModule_ServerAgendaFactory(apiProvider, storeProvider, sessionProvider, configProvider, timeProvider, networkProvider, syncProvider, authProvider);
  }

  /**
   * Callers can use this static path without a factory instance. checkNotNullFromProvides throws
   * if AgendaModule.serverAgenda returns null, so callers never receive a null repository.
   */
  public static ServerAgendaRepository serverAgenda(Lazy<DashboardApi> api, SnapshotStore store, AuthSessionRepository session, ConfigRepository config, TimeSource time, NetworkWatcher network, SyncScheduler sync, Lazy<AuthRepository> auth) {
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.serverAgenda(api, store, session, config, time, network, sync, auth));
  }
}
