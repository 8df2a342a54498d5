package app.friday.feature.hub

import app.friday.core.data.prefs.RoomShown
import app.friday.core.garden.RoomThing

/**
 * What moved in the room since it was last shown: for each thing, the unit its motion starts
 * from and whether it pops (its goal was reached since). Units count only against a record in
 * the same unit; a thing never shown, or shown in another unit, grows from nothing.
 */
internal object RoomMotionRule {
    fun delta(things: List<RoomThing>, base: Map<String, RoomShown>): Map<String, ThingMotion> = buildMap {
        for (t in things) {
            val was = base[t.id]
            val from = if (was != null && was.unit == t.cellUnit) was.units.coerceAtMost(t.units) else 0
            val pop = t.reached && was?.reached != true
            // A thing with nothing new to grow and no pop plays nothing, so it gets no entry.
            if (from < t.units || pop) put(t.id, ThingMotion(from, pop))
        }
    }
}
