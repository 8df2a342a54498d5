package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary
import java.time.LocalDate

/**
 * Проекция потока [NotebookUi] в пары `days to today`.
 */
internal class NotebookDaysMapFlow(
    private val source: kotlinx.coroutines.flow.Flow<NotebookUi>,
) : kotlinx.coroutines.flow.Flow<Pair<List<DaySummary>, LocalDate>> {
    override suspend fun collect(
        collector: kotlinx.coroutines.flow.FlowCollector<Pair<List<DaySummary>, LocalDate>>,
    ) {
        // Emits one pair per NotebookUi, even when days and today repeat; nothing is deduplicated.
        source.collect { ui -> collector.emit(ui.days to ui.today) }
    }
}
