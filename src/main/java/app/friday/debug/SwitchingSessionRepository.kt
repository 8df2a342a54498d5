package app.friday.debug

import app.friday.core.data.session.SessionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Session repository that picks between the real and the fake repository
 * from the runtime `useFake` flag. Flipping the flag swaps the backend
 * without a restart: [signedIn] follows the active source through
 * [flatMapLatest].
 */
class SwitchingSessionRepository(
    private val real: SessionRepository,
    private val fake: SessionRepository,
    private val useFake: Flow<Boolean>,
) : SessionRepository {

    /**
     * The lambda parameter shadows the property. A flag change cancels the old signedIn
     * collection, so the inactive repository's values never reach collectors.
     */
    override val signedIn: Flow<Boolean> = useFake.flatMapLatest { useFake ->
        if (useFake) fake.signedIn else real.signedIn
    }
}
