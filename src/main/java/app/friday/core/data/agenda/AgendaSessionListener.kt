/*
 * Forwards session events to the agenda repository: sign-in calls onSignedIn and sign-out calls
 * wipe, with the repository fetched through the supplier on each event.
 */
package app.friday.core.data.agenda

import app.friday.core.auth.AuthUser
import app.friday.core.auth.SessionListener

class AgendaSessionListener(
    private val repository: () -> ServerAgendaRepository,
) : SessionListener {
    override suspend fun onSignedIn(user: AuthUser) {
        repository().onSignedIn()
    }

    override suspend fun onSignedOut() {
        repository().wipe()
    }
}
