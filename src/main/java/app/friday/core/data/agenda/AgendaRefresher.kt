package app.friday.core.data.agenda

/** Asks for the agenda to be refreshed. */
interface AgendaRefresher {
    /** Keeps the agenda fresh. */
    suspend fun keepFresh()
}
