package app.friday.core.data.session

import android.util.Log
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.Session
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

/**
 * [SessionRepository] backed by the real [AuthRepository]. [signedIn] restores the stored session
 * first, then observes it.
 */
class AuthSessionRepository(
    private val auth: Lazy<AuthRepository>,
) : SessionRepository {
    // First collector wins the restore; every collector waits on it before observing, so the
    // session is never restored twice.
    private val restoreLock = Mutex()
    @Volatile private var restored = false

    override val signedIn: Flow<Boolean> =
        flow {
            restoreOnce()
            // Only sign-in changes are emitted: two SignedIn sessions in a row give one true.
            emitAll(auth.get().session.map { it is Session.SignedIn }.distinctUntilChanged())
        }.flowOn(Dispatchers.IO)

    private suspend fun restoreOnce() {
        // Fast path without the lock once restored; @Volatile makes the flag set under the lock
        // visible here.
        if (restored) return
        restoreLock.withLock {
            if (!restored) {
                try {
                    auth.get().restore()
                } catch (e: CancellationException) {
                    // Rethrowing cancellation skips setting restored, so the next collector
                    // retries the restore.
                    throw e
                } catch (e: Exception) {
                    // A failed restore is logged and not retried.
                    Log.w("AuthSession", "could not restore the session: ${e.javaClass.simpleName}")
                }
                restored = true
            }
        }
    }
}
