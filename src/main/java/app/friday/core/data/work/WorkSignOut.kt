package app.friday.core.data.work

/** Déconnexion propre, appelée par le worker quand la session est périmée. */
interface WorkSignOut {
    /**
     * Called under NonCancellable by finish, so it runs to completion even if the worker is
     * stopped.
     */
    suspend fun signOut()
}
