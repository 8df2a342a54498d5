package app.friday.domain.presence

import kotlinx.coroutines.flow.Flow

/** A context-signal source: publishes its reading as reactive [PresenceSignal] keys. */
interface PresenceSignalSource {
    /**
     * Sets drop only equal pairs; one key may appear with different values.
     */
    val signals: Flow<Set<PresenceSignal>>
}
