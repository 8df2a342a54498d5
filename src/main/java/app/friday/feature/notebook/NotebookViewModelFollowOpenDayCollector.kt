package app.friday.feature.notebook

import app.friday.domain.work.WorkView
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/** Follows the latest work and loads the page rows of the open [day] from it. */
internal class NotebookViewModelFollowOpenDayCollector(
    private val viewModel: NotebookViewModel,
    private val day: LocalDate,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished load once a newer work arrives, so only the latest
        // work's rows are written; null views leave the rows unchanged.
        viewModel.view.filterNotNull().collectLatest { work -> loadRows(work) }}

    /**
     * A loaded work → the open `day`'s rows, computed on the compute dispatcher (empty for a day
     * outside the work data); a work not yet loaded clears the rows and marks the day pending.
     */
    private suspend fun loadRows(work: WorkView) {
        val clock = viewModel.dayClock()
        if (!work.loaded) {
            viewModel.updateLocal(day) { it.copy(rows = null, pending = true) }
            return
        }
        // Days outside the work data get an empty list with pending cleared.
        val rows = if (DayReach.inWorkData(day, clock.today)) withContext(viewModel.compute) { pageRows(work, day, clock) } else emptyList()
        viewModel.updateLocal(day) { it.copy(rows = rows, pending = false) }
    }
}
