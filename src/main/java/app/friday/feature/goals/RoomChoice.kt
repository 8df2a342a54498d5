package app.friday.feature.goals

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Where the chosen room is remembered. */
interface RoomChoice {
    /** The saved room, or null when nothing is saved. */
    val chosen: Flow<SavedRoom?>

    /** Remember [ids]. */
    suspend fun save(ids: List<String>)

    companion object {
        /** Nothing is ever saved, and no room is ever chosen. */
        val None: RoomChoice =
            object : RoomChoice {
                // Emits a single null, then completes.
                override val chosen: Flow<SavedRoom?> = flowOf(null)

                // The ids are discarded, so chosen still only ever emits null.
                override suspend fun save(ids: List<String>) = Unit
            }
    }
}
