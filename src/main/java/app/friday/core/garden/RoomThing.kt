package app.friday.core.garden

/**
 * A goal as the room renders it: which thing, and how full.
 */
data class RoomThing(
    val id: String,
    val kind: ThingKind,
    val title: String,
    val colour: String?,
    /** Plants: days done. Jars and sheets: done in [cellUnit]s, capped at [cells]. */
    val units: Int,
    /** Plants: 0. Jars: the target. Sheets: the target in [cellUnit]s, rounded up. */
    val cells: Int,
    /** Sheets: `RoomThings.cellUnit` of the target. Otherwise 1. */
    val cellUnit: Int,
    val done: Int,
    val target: Int,
    val reached: Boolean,
    /**
     * Epoch day of the day a plant was built for; null for jars, sheets,
     * and when no day was given.
     */
    val day: Long? = null,
    /**
     * The last 14 entries of a plant's days as a bitmask: `1 shl i` is
     * set when the entry `i` places from the end was done. 0 for
     * anything that is not a plant.
     */
    val mask: Int = 0,
)
