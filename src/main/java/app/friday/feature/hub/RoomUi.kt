package app.friday.feature.hub

import app.friday.core.data.prefs.RoomShown
import app.friday.core.garden.RoomThing

/**
 * The room's UI state: its [things], what has been [shown] of each,
 * keyed by thing, and whether the room is [ready].
 */
data class RoomUi(
  val things: List<RoomThing> = emptyList(),
  val shown: Map<String, RoomShown> = emptyMap(),
  val ready: Boolean = false,
)
