package app.friday.core.garden

/**
 * Decides where each room thing goes: plants on the floor and the sill,
 * jars on the shelf, sheets on the wall.
 */
object RoomPlaces {
    /** Most things one room holds. */
    private const val MAX = 3
    /** Where the first plant stands on the floor. */
    const val FLOOR_X = 20f
    /** The shelf end handed to every shelf spot. */
    const val SHELF_END = 92f

    /** Sill spots as (x, scale), keyed by how many plants sit on the sill. */
    private val sill = mapOf(
        1 to listOf(213f to 1.5f),
        2 to listOf(195f to 1.3f, 231f to 1.3f),
    )

    /** Jar x centres and their scale, keyed by how many jars there are. */
    private val shelf = mapOf(
        1 to (listOf(52f) to 1.20f),
        2 to (listOf(32f, 72f) to 1.20f),
        3 to (listOf(24f, 50f, 76f) to 0.75f),
    )

    // Wall spots for sheets, as (x, y): a single one, a pair, and a spot
    // on the left.
    private val under = 196f to 98f
    private val underPair = listOf(178f to 92f, 214f to 92f)
    private val left = 36f to 66f

    /**
     * Places at most [MAX] things, taken in the order given.
     */
    fun place(things: List<RoomThing>): List<ThingSpot> {
        // Anything past what the room holds is left out.
        val kept = things.take(MAX)

        val plants = kept.filter { it.kind == ThingKind.Plant }
        val jars   = kept.filter { it.kind == ThingKind.Jar }
        val sheets = kept.filter { it.kind == ThingKind.Sheet }

        // Spots come out grouped as floor, sill, shelf, then wall, not in input order. Input order
        // is kept within each group.
        val spots = buildList {
            // The first plant stands on the floor; the rest go to the sill.
            plants.firstOrNull()?.let { add(ThingSpot.Floor(it, FLOOR_X)) }
            // At most two plants reach the sill, because only three things are kept, so the sill
            // map always has the key.
            val onSill = plants.drop(1)
            onSill.forEachIndexed { i, p ->
                val (x, scale) = sill.getValue(onSill.size)[i]
                add(ThingSpot.Sill(p, x, scale))
            }

            if (jars.isNotEmpty()) {
                // Only three things are kept, so there are one to three jars, matching the shelf
                // keys.
                val (xs, scale) = shelf.getValue(jars.size)
                jars.forEachIndexed { i, j -> add(ThingSpot.Shelf(j, xs[i], scale, SHELF_END)) }
            }

            // Three sheets, or two sheets beside a jar, hang the first two
            // as a pair; otherwise a second sheet goes to the left spot.
            val takeOver = sheets.size == MAX || (sheets.size == 2 && jars.isNotEmpty())
            // Three sheets always take over. Two sheets beside a jar get three spots but use only
            // the pair.
            val sheetSpots = when {
                sheets.isEmpty()      -> emptyList()
                sheets.size == 1      -> listOf(under)
                !takeOver             -> listOf(under, left)
                else                  -> underPair + left
            }
            // The last flag is true only for the first two sheets when they hang as a pair.
            sheets.forEachIndexed { i, s -> add(ThingSpot.Wall(s, sheetSpots[i].first, sheetSpots[i].second, takeOver && i < 2)) }
        }
        return spots
    }
}
