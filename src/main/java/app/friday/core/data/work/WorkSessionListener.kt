package app.friday.core.data.work

import app.friday.core.auth.AuthUser
import app.friday.core.auth.SessionListener

/**
 * Bridges sign-in and sign-out into the work engine. On sign-in the engine is started for the
 * user, the periodic job is scheduled and a sync is requested. On sign-out the job is cancelled
 * and the engine wiped.
 *
 * The engine and scheduler are resolved lazily, each time they are needed.
 */
class WorkSessionListener(
    private val engine: () -> WorkSyncEngine,
    private val sync: () -> WorkSync,
) : SessionListener {
    override suspend fun onSignedIn(user: AuthUser) {
        // The engine is started for the user before scheduling or requesting, so the first sync
        // has a user to run for.
        engine().startFor(user.id)
        sync().schedule()
        sync().request(SyncReason.SignIn)
    }

    override suspend fun onSignedOut() {
        // The job is cancelled before the wipe.
        sync().cancel()
        engine().wipe()
    }
}
