package app.friday.core.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors

/**
 * Worker du sync en tâche de fond : lance [WorkSyncEngine] puis traduit
 * l'issue via [finish] (déconnexion si session périmée, [Result.retry] pour
 * un nouvel essai avec back-off).
 */
class WorkSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val entryPoint = EntryPointAccessors.fromApplication(
            applicationContext,
            WorkSyncEntryPoint::class.java,
        )
        // A missing key reads as null; a caller storing -1 is treated the same way.
        val requestedAt = inputData.getLong(KEY_REQUESTED_AT, NOT_SET).takeIf { it != NOT_SET }
        val outcome = entryPoint.engine().run(requestedAt)
        // Looked up fresh on each run from the application context.
        return finish(outcome = outcome, signOut = entryPoint.signOut())
    }

    private companion object {
        /** Valeur d'absence de la clé dans inputData. */
        const val NOT_SET = -1L
    }
}
