package app.friday.core.data.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * [SessionRepository] that is always signed out.
 */
object SignedOutSessionRepository : SessionRepository {
    /**
     * Emits false once and completes; collectors never see a later change.
     */
    override val signedIn: Flow<Boolean> = flowOf(false)
}
