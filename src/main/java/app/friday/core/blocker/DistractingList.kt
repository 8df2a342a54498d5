package app.friday.core.blocker

import kotlinx.coroutines.flow.Flow

/** A source of the apps that can be marked as distracting. */
interface DistractingList {
    /**
     * Each emission is the complete list, not a change to apply.
     */
    val apps: Flow<List<DistractingApp>>
}
