package app.friday.feature.home

import app.friday.core.data.agenda.AgendaRefresher
import app.friday.core.data.work.WorkSync
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the agenda and the work data fresh for as long as [keepFresh] runs. Each refresher runs
 * in its own child coroutine, and [keepFresh] returns only when both have finished.
 */
class HomeRefresh(private val agenda: AgendaRefresher, private val work: WorkSync) {
    suspend fun keepFresh() {
        // If one refresher fails, the other is cancelled and the failure is rethrown; cancelling
        // the caller stops both.
        coroutineScope {
            launch { agenda.keepFresh() }
            launch { work.keepFresh() }
        }
    }
}
