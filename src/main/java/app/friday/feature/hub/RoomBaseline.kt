package app.friday.feature.hub

import app.friday.core.data.prefs.RoomShown
import app.friday.core.garden.RoomThing

// Remembers what the room last showed, so each call yields only the motion since then. On first use it
// starts from the saved state instead.
internal class RoomBaseline {
    private var last: Map<String, RoomShown>? = null

    // True once next has been called.
    val opened get() = last != null

    // Returns the motion from the previous state (or the saved one) to things, and records things as the
    // new state.
    fun next(things: List<RoomThing>, saved: Map<String, RoomShown>): Map<String, ThingMotion> {
        // saved is read only on the first call; afterwards the previous things win.
        val base = last ?: saved
        // With repeated ids, associate keeps the last thing's shown value.
        last = things.associate { it.id to it.shown }
        return RoomMotionRule.delta(things, base)
    }
}
