/*
 * Builds the WorkManager requests that run WorkSyncWorker and maps each sync outcome to a worker
 * result. Both requests need a connected network and back off exponentially, and the periodic one
 * also needs a battery that is not low. The one-time request passes its request time to the worker
 * under KEY_REQUESTED_AT.
 */
@file:JvmName("WorkSyncWorkerKt")

package app.friday.core.data.work

import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The worker treats -1 as absent, so a requestedAtMs of -1 reaches the engine as null.
 */
const val KEY_REQUESTED_AT = "requestedAtMs"

const val WORK_SYNC_PERIODIC_NAME = "work-sync-periodic"

const val WORK_SYNC_NAME = "work-sync"

const val WORK_PERIOD_MIN = 60L

/**
 * Flex window: each 60-minute period may run within its last 15 minutes.
 */
const val WORK_FLEX_MIN = 15L

fun periodicRequest(): PeriodicWorkRequest =
    PeriodicWorkRequest.Builder(
        WorkSyncWorker::class.java,
        WORK_PERIOD_MIN, TimeUnit.MINUTES,
        WORK_FLEX_MIN, TimeUnit.MINUTES,
    )
        .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build(),
        )
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, PERIODIC_BACKOFF_MIN, TimeUnit.MINUTES)
        .build()

fun oneTimeRequest(reason: SyncReason, requestedAtMs: Long, sdk: Int): OneTimeWorkRequest {
    val builder = OneTimeWorkRequest.Builder(WorkSyncWorker::class.java)
        .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build(),
        )
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, ONE_OFF_BACKOFF_S, TimeUnit.SECONDS)
        .setInputData(workDataOf(KEY_REQUESTED_AT to requestedAtMs))
    // Expedited running is asked for only on API 31 (S) and above, and once the quota runs out the
    // job runs as ordinary work.
    if (reason.expedited && sdk >= Build.VERSION_CODES.S) {
        builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
    }
    return builder.build()
}

suspend fun finish(outcome: SyncOutcome, signOut: WorkSignOut): ListenableWorker.Result = when (outcome) {
    SyncOutcome.Done, SyncOutcome.Skipped -> ListenableWorker.Result.success()
    SyncOutcome.Retry -> ListenableWorker.Result.retry()
    SyncOutcome.SignedOut -> {
        // NonCancellable lets sign-out finish even if the worker is being stopped, and the success
        // result then keeps WorkManager from retrying.
        withContext(NonCancellable) { signOut.signOut() }
        ListenableWorker.Result.success()
    }
}

/** Back-off initial (secondes) du run unique. */
private const val ONE_OFF_BACKOFF_S = 30L

/** Back-off initial (minutes) du run périodique. */
private const val PERIODIC_BACKOFF_MIN = 15L
