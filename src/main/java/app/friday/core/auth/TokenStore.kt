package app.friday.core.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

/** Json for the stored session; unknown keys are ignored. */
internal val StoreJson = Json { ignoreUnknownKeys = true }

/** Associated data bound to the stored session. */
internal val ASSOCIATED_DATA = "app.friday.auth.session.v1".toByteArray()

/** Where the session token lives between launches. */
internal interface TokenStore {
    /** Emits the stored session. */
    val stored: Flow<StoredSession?>

    // Reads the session once, unlike stored; null when nothing is saved.
    suspend fun read(): StoredSession?
    suspend fun save(session: StoredSession)
    suspend fun clear()
}
