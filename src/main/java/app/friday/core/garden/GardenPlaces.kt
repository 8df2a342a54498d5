package app.friday.core.garden

import app.friday.core.config.HubSpotsTokens

/** Positions the garden's spots in plate pixels: pots along the path, jars on the shelf,
 *  sheets on the board. Missing furniture tokens refuse. */
internal object GardenPlaces {

    /** Shrink of the shelf's jar width, divided out of every jar. */
    private const val JAR_SCALE = 1.2f
    /** Drop of the sheets' top below the board's top, as a fraction of the plate height. */
    private const val SHEET_DROP = 0.012f
    /** Gap between and around sheets, as a fraction of the plate width. */
    private const val SHEET_GAP = 0.006f

    /**
     * Thing spots → positioned spots in plate pixels. [tokens] carries the hub's furniture
     * tokens, given as plate fractions.
     */
    fun place(spots: List<ThingSpot>, tokens: HubSpotsTokens): List<GardenSpot> {
        // Each token is required even when no spot of that kind exists; a missing one throws
        // IllegalArgumentException.
        val shelf = requireNotNull(tokens.shelf) { "garden spots: no shelf" }
        val board = requireNotNull(tokens.board) { "garden spots: no board" }
        val path = requireNotNull(tokens.path) { "garden spots: no path" }
        val jars = spots.filterIsInstance<ThingSpot.Shelf>()
        val papers = spots.filterIsInstance<ThingSpot.Wall>()
        // Floor pots take the first path positions and sill pots follow. A pot past the end of
        // path.x throws.
        val pots = spots.filterIsInstance<ThingSpot.Floor>() + spots.filterIsInstance<ThingSpot.Sill>()

        val out = ArrayList<GardenSpot>()

        // Pots: the i-th pot stands at the path's i-th x, on the path's base line.
        val positions = path.x
        pots.forEachIndexed { i, spot ->
            out.add(
                GardenSpot.Pot(
                    thing = spot.thing,
                    x = positions[i].toFloat() * PLATE_W,
                    base = path.base.toFloat() * PLATE_H,
                    width = path.potWidth.toFloat() * PLATE_W,
                ),
            )
        }

        // Jars: the shelf holds one row of middles per jar count; each jar takes its own.
        val middles = shelf.x.getOrNull(jars.size - 1) ?: emptyList()
        // With no jars, getOrNull(-1) yields an empty list. If no row matches the jar count, the
        // first jar throws on indexing.
        jars.forEachIndexed { i, spot ->
            out.add(
                GardenSpot.Jar(
                    thing = spot.thing,
                    x = middles[i].toFloat() * PLATE_W,
                    base = shelf.y.toFloat() * PLATE_H,
                    width = shelf.jarWidth.toFloat() * PLATE_W * spot.scale / JAR_SCALE,
                ),
            )
        }

        // The cards: one sheet takes the board's designed slot, centered in it; more split
        // the board's face.
        val bottom = board.y1.toFloat() * PLATE_H
        // With no papers, neither branch runs and no sheet is placed.
        when {
            papers.size == 1 -> {
                // board.one is needed only for a single sheet.
                val one = requireNotNull(board.one) { "garden spots: no board.one" }
                val card = papers.single()
                val y = one.y.toFloat() * PLATE_H
                val canvasW = one.width.toFloat() * PLATE_W
                val w = fitWidth(card.thing, canvasW, y, bottom, narrow = false)
                out.add(
                    GardenSpot.Sheet(
                        thing = card.thing,
                        x = one.x.toFloat() * PLATE_W + (canvasW - w) / 2f,
                        y = y,
                        width = w,
                    ),
                )
            }
            papers.isNotEmpty() -> {
                // Split the face into equal slots below a small drop; all sheets share the
                // narrowest width that fits, and the row is centered on the face.
                val x0 = board.x0.toFloat() * PLATE_W
                val spanW = (board.x1 - board.x0).toFloat() * PLATE_W
                val gap = SHEET_GAP * PLATE_W
                // n slots plus n + 1 gaps fill the span. For example, span 600 with 2 sheets: gap
                // 9.216 and slot (600 - 27.648) / 2 = 286.176.
                val slotW = (spanW - (papers.size + 1) * gap) / papers.size
                val y = board.y0.toFloat() * PLATE_H + SHEET_DROP * PLATE_H
                // The sheet with the most rows sets the common width.
                val w = papers.minOf { fitWidth(it.thing, slotW, y, bottom, narrow = true) }
                val used = papers.size * w + (papers.size - 1) * gap
                // Centering uses the real row width, which can be narrower than the slots.
                val start = x0 + (spanW - used) / 2f
                papers.forEachIndexed { i, p ->
                    out.add(
                        GardenSpot.Sheet(
                            thing = p.thing,
                            x = start + i * (w + gap),
                            y = y,
                            width = w,
                            narrow = true,
                        ),
                    )
                }
            }
        }
        return out
    }

    /** How wide a sheet can be: the asked width, capped by what the wall has below its top. */
    private fun fitWidth(thing: RoomThing, wanted: Float, top: Float, bottom: Float, narrow: Boolean): Float {
        val heightPer = GardenSheet.heightPerWidth(thing.cells, narrow)
        // (bottom - top) / heightPer is the width whose height exactly fills the space down to the
        // wall's bottom.
        return minOf(wanted, (bottom - top) / heightPer)
    }

    /** Where a spot ends: the bounds of its composed pieces. */
    fun box(spot: GardenSpot): PlateBox {
        val pieces = GardenPieces.of(spot)
        // reduce throws on an empty list. Every spot kind adds at least its pot, jar or paper, so
        // the list is never empty.
        return pieces.map { it.box }.reduce { a, b ->
            PlateBox(minOf(a.left, b.left), minOf(a.top, b.top), maxOf(a.right, b.right), maxOf(a.bottom, b.bottom))
        }
    }
}
