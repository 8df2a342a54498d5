package app.friday.debug

import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.model.Agenda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

/**
 * Switches between the [real] agenda and the [fake] one by the [useFake] flag.
 * `transformLatest` cancels the previous source as soon as the flag flips, so a stale real read
 * can't overwrite the fake agenda.
 */
class SwitchingAgendaRepository(
    private val real: AgendaRepository,
    private val fake: AgendaRepository,
    private val useFake: Flow<Boolean>,
) : AgendaRepository {
    /**
     * Emits nothing until useFake emits; every emission, even a repeated value, cancels and
     * resubscribes the chosen source.
     */
    override val agenda: Flow<Agenda> =
        useFake.transformLatest { demo -> emitAll(if (demo) fake.agenda else real.agenda) }
}
