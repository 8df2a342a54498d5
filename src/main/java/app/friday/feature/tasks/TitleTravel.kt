package app.friday.feature.tasks

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import app.friday.domain.work.TaskId

/**
 * Titles travelling away from their rows: each row reports its title and place, and once
 * its id leaves the open set, a flight starts from that place.
 */
class TitleTravel {

    private var serial = 0L

    // The last reported title and place of each row, waiting for the row to go.
    private val waiting = mutableMapOf<TaskId, Flight>()

    var fold: Rect? by mutableStateOf(null)
        private set

    val flights = mutableStateListOf<Flight>()

    /** An empty place counts as none. */
    fun foldAt(place: Rect?) {
        fold = place?.takeUnless(Rect::isEmpty)
    }

    fun report(id: TaskId, title: String, place: Rect) {
        // The serial is a placeholder until rowsNow sets it. A later report replaces the earlier
        // one.
        waiting[id] = Flight(0L, title, place)
    }

    fun forget(id: TaskId) {
        waiting.remove(id)
    }

    /** Starts a flight, with a fresh serial, for every reported row that is no longer open. */
    fun rowsNow(open: Set<TaskId>) {
        // The loop runs over a new set, so removing from waiting inside it does not disturb it.
        for (id in waiting.keys - open) {
            val flight = waiting.remove(id) ?: continue
            // The fresh serial keeps flights with the same title and place unequal, so land
            // removes only the one given.
            flights += flight.copy(serial = ++serial)
        }
    }

    fun land(flight: Flight) {
        flights.remove(flight)
    }

    data class Flight(val serial: Long, val title: String, val from: Rect)
}
