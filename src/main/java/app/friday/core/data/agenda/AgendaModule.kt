/*
 * Hilt singleton module that wires the server-backed agenda. It provides snapshot storage, sync
 * scheduling, network watching and a session wrapper. ServerAgendaRepository is then built from
 * them with lambdas, so the API, the sign-out call and the refresh policy are resolved when used,
 * not at construction. It also adds a listener that forwards session events to that repository
 * into the SessionListener set.
 */
package app.friday.core.data.agenda

import android.content.Context
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.SessionListener
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.session.AuthSessionRepository
import app.friday.core.network.DashboardApi
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import java.time.Duration
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AgendaModule {

    @Provides @Singleton
    fun snapshotStore(@ApplicationContext context: Context): SnapshotStore =
        DataStoreSnapshotStore(context)

    @Provides @Singleton
    fun syncScheduler(@ApplicationContext context: Context): SyncScheduler =
        WorkManagerSyncScheduler(context)

    @Provides @Singleton
    fun networkWatcher(@ApplicationContext context: Context): NetworkWatcher =
        ConnectivityNetworkWatcher(context)

    /**
     * Lazy keeps AuthRepository from being created until the session wrapper first calls get().
     */
    @Provides @Singleton
    fun realSession(auth: Lazy<AuthRepository>): AuthSessionRepository =
        AuthSessionRepository(auth)

    /**
     * The policy lambda reads the live config on each call. For example, refreshStalenessMin 15
     * and refreshMinGapSec 30 give staleAfter 15 minutes and minGap 30 seconds.
     */
    @Provides @Singleton
    fun serverAgenda(
        api: Lazy<DashboardApi>,
        store: SnapshotStore,
        session: AuthSessionRepository,
        config: ConfigRepository,
        time: TimeSource,
        network: NetworkWatcher,
        sync: SyncScheduler,
        auth: Lazy<AuthRepository>,
    ): ServerAgendaRepository = ServerAgendaRepository(
        api = { api.get() },
        store = store,
        session = session,
        policy = {
            val t = config.config.value.presence.thresholds
            RefreshPolicy(
                staleAfter = Duration.ofMinutes(t.refreshStalenessMin.toLong()),
                minGap = Duration.ofSeconds(t.refreshMinGapSec.toLong()),
            )
        },
        time = time,
        network = network,
        sync = sync,
        signOut = { auth.get().signOut() },
    )

    /**
     * Adds this listener to the multibound Set of SessionListener. The Lazy repository is only
     * built when a session event first arrives.
     */
    @Provides @IntoSet
    fun agendaSessionListener(repository: Lazy<ServerAgendaRepository>): SessionListener =
        AgendaSessionListener { repository.get() }
}
