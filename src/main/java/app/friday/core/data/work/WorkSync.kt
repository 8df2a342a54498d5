package app.friday.core.data.work

/** Point d'entrée domaine du cycle de sync en tâche de fond. */
interface WorkSync {
    suspend fun keepFresh()

    /** Demande un run de sync pour la raison donnée. */
    suspend fun request(reason: SyncReason)

    /** Planifie le sync périodique. */
    suspend fun schedule()

    suspend fun cancel()
}
