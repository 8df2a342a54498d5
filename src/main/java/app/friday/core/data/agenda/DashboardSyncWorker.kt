package app.friday.core.data.agenda

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors

/**
 * The periodic background pass that [WorkManagerSyncScheduler] enqueues as `dashboard-sync`. It is
 * an automatic refresh, so a snapshot that is still fresh is left alone. A failed fetch asks
 * WorkManager to retry with its backoff; every other outcome ends the run.
 */
class DashboardSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The worker has no injected constructor, so the repository comes from the singleton graph.
        val repository = EntryPointAccessors.fromApplication(
            applicationContext,
            SyncEntryPoint::class.java,
        ).repository()
        return when (repository.refresh(checkStale = true)) {
            RefreshResult.Failed -> Result.retry()
            RefreshResult.Updated, RefreshResult.Skipped, RefreshResult.SignedOut -> Result.success()
        }
    }
}
