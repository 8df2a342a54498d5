package app.friday.core.garden

/**
 * Where a thing stands.
 */
sealed interface ThingSpot {
    /**
     * Shared by every spot, so the thing is reachable without matching the kind; position fields
     * differ per kind.
     */
    val thing: RoomThing

    /** On the floor. */
    data class Floor(override val thing: RoomThing, val x: Float) : ThingSpot

    /** On a shelf. */
    data class Shelf(
        override val thing: RoomThing,
        val x: Float,
        val scale: Float,
        val shelfEnd: Float,
    ) : ThingSpot

    /** On the sill. */
    data class Sill(override val thing: RoomThing, val x: Float, val scale: Float) : ThingSpot

    /** On the wall. */
    data class Wall(
        override val thing: RoomThing,
        val x: Float,
        val y: Float,
        val narrow: Boolean = false,
    ) : ThingSpot
}
