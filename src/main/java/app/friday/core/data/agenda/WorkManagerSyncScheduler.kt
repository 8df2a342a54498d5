/*
 * Builds a periodic WorkManager request for DashboardSyncWorker that runs only on a connected
 * network with battery not low, and enqueues it under the unique name SYNC_WORK_NAME. Both
 * schedule and cancel use that same constant, so they act on one piece of work. Each switches to
 * the IO dispatcher before calling WorkManager.
 */
package app.friday.core.data.agenda

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Schedules the unique periodic [DashboardSyncWorker] with a **network-connected +
 * battery-not-low** constraint and **exponential backoff**, and cancels it.
 */
internal class WorkManagerSyncScheduler(
    private val context: Context,
) : SyncScheduler {
    override suspend fun schedule() {
        // WorkManager setup and enqueue run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // With 60 and 15, a run may start in the last 15 minutes of each 60-minute period.
            // Failed runs retry with exponential backoff starting at 15 minutes.
            val request = PeriodicWorkRequestBuilder<DashboardSyncWorker>(
                SYNC_PERIOD_MIN,
                TimeUnit.MINUTES,
                SYNC_FLEX_MIN,
                TimeUnit.MINUTES,
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(true)
                        .build(),
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15L, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                SYNC_WORK_NAME,
                // KEEP: an already-scheduled periodic request stays in place.
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }
    }

    override suspend fun cancel() {
        withContext(Dispatchers.IO) {
            // Cancelling by the unique name stops only this periodic sync.
            WorkManager.getInstance(context).cancelUniqueWork(SYNC_WORK_NAME)
        }
    }
}
