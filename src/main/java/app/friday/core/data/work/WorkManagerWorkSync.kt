package app.friday.core.data.work

import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.NetworkWatcher
import app.friday.core.data.agenda.RefreshPolicy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The WorkManager-backed WorkSync. It is thin: enqueue a job, leave the timing to the OS,
 * and re-check freshness while signed in, on start and whenever the network comes back.
 *
 * [sdk] is the SDK_INT handed on to the one-off request.
 *
 * It takes the stream of whether we are signed in (not a one-shot read) so it can watch it:
 * the host calls keepFresh() while the app runs, and its freshness checks start and stop
 * with sign-in and sign-out.
 */
class WorkManagerWorkSync(
    private val context: Context,
    private val signedIn: Flow<Boolean>,
    private val lastPullMs: suspend () -> Long?,
    private val network: NetworkWatcher,
    private val policy: () -> RefreshPolicy,
    private val time: TimeSource,
    private val sdk: Int = Build.VERSION.SDK_INT,
) : WorkSync {
    // When a catch-up was last asked for, in epoch milliseconds.
    @Volatile
    private var lastAskedMs: Long? = null

    override suspend fun request(reason: SyncReason) {
        withContext(Dispatchers.IO) {
            val request = oneTimeRequest(reason, time.now().toEpochMilli(), sdk)
            // APPEND_OR_REPLACE chains the new catch-up after any pending one, and starts a fresh
            // chain if the old one failed or was cancelled.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(ONE_OFF, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }

    // While signed in: keep the periodic work scheduled, ask for a catch-up if stale, and
    // again each time the network returns. collectLatest drops that work when sign-in changes.
    override suspend fun keepFresh() {
        // Without distinctUntilChanged, a repeated true would cancel and restart the block,
        // scheduling and checking again for no change.
        signedIn
            .distinctUntilChanged()
            .collectLatest { on ->
                if (on) {
                    schedule()
                    requestIfStale(SyncReason.Visible)
                    // This collect runs until collectLatest cancels it on sign-out, so nothing
                    // after it in this block would run while signed in.
                    network.available().collect { requestIfStale(SyncReason.Network) }
                }
            }
    }

    override suspend fun schedule() {
        withContext(Dispatchers.IO) {
            // KEEP: only set this up once — later calls cancel nothing.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, periodicRequest())
        }
    }

    /**
     * lastAskedMs is left as is, so minGap still holds after signing in again.
     */
    override suspend fun cancel() {
        withContext(Dispatchers.IO) {
            val work = WorkManager.getInstance(context)
            work.cancelUniqueWork(ONE_OFF)
            work.cancelUniqueWork(PERIODIC)
        }
    }

    /**
     * Ask for a catch-up only if we are stale by the chosen policy and the last ask was at
     * least the policy's minimum gap ago.
     */
    internal suspend fun requestIfStale(reason: SyncReason) {
        val now = time.now().toEpochMilli()
        val rules = policy()
        val last = lastPullMs()
        val neverSynced = last == null
        // A pull that lies ahead of now gives a negative gap, so it never counts as stale. With
        // staleAfter at 30 minutes, a pull 31 minutes ago is stale and one 29 minutes ago is not.
        val wentStale = last != null && Duration.ofMillis(now - last).compareTo(rules.staleAfter) >= 0
        val asked = lastAskedMs
        val dueAgain = asked == null || Duration.ofMillis(now - asked).compareTo(rules.minGap) >= 0
        if ((neverSynced || wentStale) && dueAgain) {
            // Stamped before enqueueing, so even if request throws, the next ask still waits out
            // minGap.
            lastAskedMs = now
            request(reason)
        }
    }

    companion object {
        // Two distinct unique-work names: one-off catch-ups and the periodic schedule.
        private const val ONE_OFF = "work-sync"
        private const val PERIODIC = "work-sync-periodic"
    }
}
