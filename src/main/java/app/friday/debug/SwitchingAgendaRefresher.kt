package app.friday.debug

import app.friday.core.data.agenda.AgendaRefresher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Runs the real refresher only while [useFake] is off; a flip cancels the running refresh. */
class SwitchingAgendaRefresher(
    private val real: AgendaRefresher,
    private val useFake: Flow<Boolean>,
) : AgendaRefresher {
    /**
     * Returns only when useFake completes; turning fake on cancels the running real.keepFresh,
     * turning it off starts it again.
     */
    override suspend fun keepFresh() =
        useFake.collectLatest { fake -> if (!fake) real.keepFresh() }
}
