package app.friday.feature.notebook

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The open day's [LocalDate] — `null` when no page is open. */
class NotebookViewModelFollowOpenDayMap1(private val upstream: Flow<NotebookUi>) : Flow<LocalDate?> {
    override suspend fun collect(collector: FlowCollector<LocalDate?>) { upstream.collect { value ->
        val page: PageUi? = value.page
        val date: LocalDate? = page?.day
        // Emits for every upstream value, repeats included; no open page gives null.
        collector.emit(date)
    } }
}
