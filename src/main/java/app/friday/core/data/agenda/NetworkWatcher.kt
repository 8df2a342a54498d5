package app.friday.core.data.agenda

import kotlinx.coroutines.flow.Flow

/** Emits whenever a network connection becomes available. */
fun interface NetworkWatcher {
    /**
     * A fun interface, so a lambda returning a Flow can implement it.
     */
    fun available(): Flow<Unit>
}
