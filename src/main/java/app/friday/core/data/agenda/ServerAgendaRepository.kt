package app.friday.core.data.agenda

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.data.session.SessionRepository
import app.friday.core.model.Agenda
import app.friday.core.network.DashboardApi
import java.io.IOException
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

private const val TAG = "ServerAgenda"
/**
 * The HTTP status code for Unauthorized.
 */
private const val UNAUTHORIZED = 401

/**
 * The [AgendaRepository] backed by the dashboard API, and the refresh logic behind it.
 *
 * [agenda] makes no network call: it maps the stored snapshot, and is empty while
 * signed out or while nothing is stored.
 *
 * == When it refreshes ==
 *
 * Only when something asked it to. While signed in, [keepFresh] schedules the
 * background pass, refreshes on entry and refreshes again when connectivity returns.
 * [refreshNow] fetches on demand.
 *
 * == Staleness ==
 *
 * Before an automatic refresh, the stored snapshot's age is compared with
 * [RefreshPolicy.staleAfter]; a snapshot that is still young short-circuits.
 *
 * == 401 ==
 *
 * The credential was refused. [signOut] is called and the refresh ends there. There
 * is no retry and no refresh-token flow.
 */
class ServerAgendaRepository(
    private val api: () -> DashboardApi,
    private val store: SnapshotStore,
    private val session: SessionRepository,
    private val policy: () -> RefreshPolicy,
    private val time: TimeSource,
    private val network: NetworkWatcher,
    private val sync: SyncScheduler,
    private val signOut: suspend () -> Unit,
    /** The calendar day is read where it is used: timezone churn is not a restart. */
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) : AgendaRepository, AgendaRefresher {

    /** When the last fetch was attempted. Not persisted. */
    @Volatile
    private var lastAttempt: Instant? = null

    /**
     * Whether the last fetch failed. When it is set, reconnection triggers a refresh
     * even if the snapshot is still young.
     */
    @Volatile
    private var lastFailed: Boolean = false

    /** Whether the background pass has been scheduled, so [ensureScheduled] schedules once. */
    @Volatile
    private var scheduled: Boolean = false

    // zone() is read on each emission, so a timezone change takes effect at the next snapshot or
    // session change. distinctUntilChanged drops equal agendas.
    override val agenda: Flow<Agenda> = combine(
        store.snapshot,
        session.signedIn,
    ) { snapshot, signedIn ->
        if (!signedIn || snapshot == null) Agenda.empty
        else toAgenda(snapshot.dashboard, zone())
    }.distinctUntilChanged()

    /** Serialises fetches: a trigger that fires mid-fetch finds the door shut. */
    private val flight = Mutex()

    override suspend fun keepFresh() {
        // collectLatest cancels the running visible() on sign-out, which ends its network watch
        // and any pending delay. distinctUntilChanged keeps a repeated true from restarting it.
        session.signedIn
            .distinctUntilChanged()
            .collectLatest { signedIn ->
                if (signedIn) visible()
            }
    }

    /**
     * Schedule the background pass, fetch if the snapshot is stale, and refresh again
     * when connectivity returns if the last attempt failed or the snapshot is stale.
     */
    private suspend fun visible() {
        ensureScheduled()

        // On entry, not only on reconnection: if the app arrives online, a snapshot
        // that is already stale must still be refreshed.
        refresh(checkStale = true)

        // Each availability emission cancels a wait still in progress and re-evaluates from
        // scratch.
        network.available().collectLatest {
            if (lastFailed || isStale()) {
                // Wait out the throttle gap before refreshing.
                val wait = remainingGap()
                // Waiting out the gap lets the throttled refresh below pass. With minGap 30s and
                // the last attempt 10s ago, it waits 20s.
                if (wait.toMillis() > 0L) delay(wait.toMillis())
                refresh(checkStale = !lastFailed)
            }
        }
    }

    /**
     * Fetches regardless of how fresh the snapshot is and of the throttle gap.
     */
    suspend fun refreshNow(): RefreshResult =
        refresh(checkStale = false, throttle = false)

    /**
     * Stop the background pass. Clear the snapshot. Reset the refresh state.
     */
    suspend fun wipe() {
        sync.cancel()
        store.clear()
        lastAttempt = null
        lastFailed = false
        // Reset so the next signed-in session schedules the background pass again.
        scheduled = false
    }

    /** Schedules the background pass after sign-in. */
    suspend fun onSignedIn() {
        // Marking scheduled first keeps the later ensureScheduled in visible() from scheduling a
        // second time.
        scheduled = true
        sync.schedule()
    }

    /** Schedules the background pass unless it has already been scheduled. */
    private suspend fun ensureScheduled() {
        if (!scheduled) {
            scheduled = true
            sync.schedule()
        }
    }

    /**
     * One fetch, through every gate.
     *
     *  1. Signed in? Not, means nothing to do and nothing to write.
     *  2. Already fetching? [flight] already held: yes, so the door is shut.
     *  3. Still fresh? ([checkStale]).
     *  4. Throttled? [RefreshPolicy.minGap] since the last attempt.
     *  5. Fetch. Record the attempt *before* the network call, so the gap applies
     *     whether or not the previous attempts succeeded.
     */
    internal suspend fun refresh(checkStale: Boolean, throttle: Boolean = true): RefreshResult {
        if (!session.signedIn.first()) return RefreshResult.Skipped
        // tryLock does not wait: a trigger that arrives while another fetch holds the lock returns
        // Skipped instead of queueing a second fetch.
        if (!flight.tryLock()) return RefreshResult.Skipped
        try {
            if (checkStale && !isStale()) return RefreshResult.Skipped
            if (throttle && remainingGap().toMillis() > 0L) return RefreshResult.Skipped

            // Set before the call, so a failed or cancelled fetch still starts the minGap
            // throttle.
            lastAttempt = time.now()
            return fetch()
        } finally {
            flight.unlock()
        }
    }

    private suspend fun fetch(): RefreshResult {
        try {
            val dashboard = api().dashboard()

            // Dropped while in flight (sign-out during the call).
            // Do not resurrect the agenda that sign-out just wiped.
            if (!session.signedIn.first()) return RefreshResult.Skipped

            // The timestamp is taken after the response arrives, so the snapshot's age counts from
            // when the fetch completed.
            store.save(StoredSnapshot(time.now().toEpochMilli(), dashboard))
            lastFailed = false
            return RefreshResult.Updated
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            // A 401 returns SignedOut without setting lastFailed, so reconnection does not retry a
            // refused credential.
            return if (e.code() == 401) {
                // The token was refused. No retry, no refresh-token flow.
                Log.w(TAG, "dashboard refused the token; signing out")
                signOut()
                RefreshResult.SignedOut
            } else {
                failed("HTTP ${e.code()}")
            }
        } catch (e: IOException) {
            // Offline or a dropped connection. The snapshot already on disk still
            // renders, and lastFailed makes the next return to connectivity refresh.
            failed(e.javaClass.simpleName)
            return RefreshResult.Failed
        } catch (e: SerializationException) {
            // The response could not be decoded.
            return failed("unreadable response: ${e.javaClass.simpleName}")
        } catch (e: IllegalArgumentException) {
            // The payload was rejected as invalid.
            return failed("bad response: ${e.javaClass.simpleName}")
        }
    }

    private fun failed(why: String): RefreshResult {
        Log.w(TAG, "dashboard refresh failed: $why")
        lastFailed = true
        return RefreshResult.Failed
    }

    /** Stale = nothing stored, or older than [RefreshPolicy.staleAfter]. */
    private suspend fun isStale(): Boolean {
        val snapshot = store.snapshot.first() ?: return true
        // The >= means a snapshot exactly staleAfter old already counts as stale.
        return Duration.between(Instant.ofEpochMilli(snapshot.fetchedAtMs), time.now()) >=
            policy().staleAfter
    }

    /** How long until [RefreshPolicy.minGap] allows another fetch. Zero if clear. */
    private fun remainingGap(): Duration {
        val last = lastAttempt ?: return Duration.ZERO
        // With minGap 30s and 45s elapsed, left is -15s, which is clamped to zero.
        val left = policy().minGap - Duration.between(last, time.now())
        return if (left.isNegative) Duration.ZERO else left
    }

    private companion object {
        const val TAG = "ServerAgenda"
    }
}
