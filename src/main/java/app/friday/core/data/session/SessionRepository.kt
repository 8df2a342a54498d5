package app.friday.core.data.session

import kotlinx.coroutines.flow.Flow

/**
 * Whether the user is signed in.
 */
interface SessionRepository {
    /**
     * True means signed in; each implementation decides when values are emitted.
     */
    val signedIn: Flow<Boolean>
}
