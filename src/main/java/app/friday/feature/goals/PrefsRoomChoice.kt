/*
 * Adapts the preferences stream into a RoomChoice: chosen turns each prefs snapshot into a
 * SavedRoom, and save stores the ids with the current epoch millis, which later comes back as the
 * saved instant.
 */
package app.friday.feature.goals

import app.friday.core.data.prefs.PrefsRepository
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The room choice remembered through PrefsRepository. */
internal class PrefsRoomChoice(private val prefs: PrefsRepository) : RoomChoice {
    override val chosen: Flow<SavedRoom?> =
        prefs.prefs
            .map {
                // No saved goals gives null; goals without a timestamp still give a SavedRoom,
                // with at left null.
                it.roomGoals?.let { ids ->
                    SavedRoom(ids, it.roomGoalsAt?.let(Instant::ofEpochMilli))
                }
            }.distinctUntilChanged()

    override suspend fun save(ids: List<String>) {
        prefs.setRoomGoals(ids, System.currentTimeMillis())
    }
}
