package app.friday.core.data.agenda

import app.friday.core.model.Agenda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

// Always emits a single empty agenda.
object EmptyAgendaRepository : AgendaRepository {
    /**
     * The flow completes after this emission, so collectors finish immediately.
     */
    override val agenda: Flow<Agenda> = flowOf(Agenda.empty)
}
