package app.friday.core.garden

/**
 * A place in the room. Each spot carries the [RoomThing] it shows; all
 * coordinates are the hub stage's points.
 */
sealed interface GardenSpot {
    /**
     * Every spot kind exposes its thing, so callers can read what a spot shows without matching on
     * the kind.
     */
    val thing: RoomThing

    /** A pot standing at [x] on the [base] line, [width] wide. */
    data class Pot(override val thing: RoomThing, val x: Float, val base: Float, val width: Float) : GardenSpot

    /** A jar standing at [x] on the [base] line, [width] wide. */
    data class Jar(override val thing: RoomThing, val x: Float, val base: Float, val width: Float) : GardenSpot

    /** A sheet placed at ([x], [y]), [width] wide, optionally [narrow]. */
    data class Sheet(
        override val thing: RoomThing,
        val x: Float,
        val y: Float,
        val width: Float,
        val narrow: Boolean = false,
    ) : GardenSpot
}
