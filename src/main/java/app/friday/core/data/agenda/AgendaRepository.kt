package app.friday.core.data.agenda

import app.friday.core.model.Agenda
import kotlinx.coroutines.flow.Flow

/** The device-side view of the agenda. */
interface AgendaRepository {
    /** Emits the current agenda. */
    val agenda: Flow<Agenda>
}
