package app.friday.core.garden

/** One spot's drawing as pieces. Units are layout plate pixels, like the kit sizes. */
internal object GardenPieces {

    /**
     * Jar glass margin, not read by any drawing below.
     */
    private const val GLASS = 2f
    private const val GROW = 1.6f
    private const val JAR_UNITS = 31f
    private const val LEAF_REACH = 0.5f
    private const val LEAF_SIZE = 1.25f
    private const val LEAF_TURN = 20f
    private const val POT_UNITS = 14.8f
    private const val SOIL = 0.08f

    fun of(spot: GardenSpot): List<GardenPiece> = when (spot) {
        is GardenSpot.Pot -> plant(spot)
        is GardenSpot.Jar -> jar(spot)
        is GardenSpot.Sheet -> sheet(spot)
    }

    /**
     * A pot plant. With no units it is a sprout of two small leaves; otherwise the stem
     * lengthens with each unit and carries one leaf per unit, alternating sides. A reached
     * goal blooms above the stem's tip.
     */
    private fun plant(spot: GardenSpot.Pot): List<GardenPiece> {
        val thing = spot.thing
        // One size unit for the plant. A pot width of 148 gives u = 148 / 14.8 * 1.6 = 16.
        val u = spot.width / POT_UNITS * GROW
        val cx = spot.x
        val potH = spot.width * KitPiece.Pot.heightPerWidth
        val potTop = spot.base - potH
        val soilY = potTop + potH * SOIL
        val out = ArrayList<GardenPiece>()

        val n = thing.units
        if (n == 0) {
            // Sprouting: two little leaves on a short stem.
            out.add(GardenPiece.Stem(cx, soilY - 4f * u, soilY, 1.2f * u))
            out.add(leaf(cx - 2.3f * u, soilY - 5f * u, 4.8f * u, side = -1, rot = 25f, null))
            out.add(leaf(cx + 2.3f * u, soilY - 5.3f * u, 4.8f * u, side = 1, rot = -25f, null))
        } else {
            val stemTop = soilY - u
            // The stem grows 1.5 units per unit on top of a 6-unit base, so 4 units give a 12u
            // stem. Since y grows downward, subtracting moves up.
            val stemH = (6f + n * 1.5f) * u
            val tipY = stemTop - stemH
            out.add(GardenPiece.Stem(cx, tipY, stemTop, 1.3f * u))
            // Leaves climb the stem, alternating sides and shrinking toward the tip.
            for (k in 0 until n) {
                val side = if (k % 2 == 0) -1 else 1
                // Runs from 0 at the lowest leaf to 1 at the top one. The coerce keeps a single
                // leaf from dividing by zero; that leaf gets along = 0 and full size.
                val along = k.toFloat() / (n - 1).coerceAtLeast(1)
                // The first leaf sits 3.2u above the soil line. Later ones step up evenly,
                // spreading n leaves over the stem minus 3u.
                val y = soilY - 3.2f * u - k * ((stemH - 3f * u) / n)
                // The tip leaf is 68% of the lowest. With u = 16, the lowest is 7.4 * 16 * 1.25 =
                // 148 and the top is about 100.6.
                val len = 7.4f * u * (1f - along * 0.32f) * LEAF_SIZE
                // The leaf is placed by its center, so shifting half its length outward keeps its
                // base near the stem.
                val x = cx + side * LEAF_REACH * len
                // Left leaves (side -1) turn by +20 degrees and right leaves by -20, so each tilts
                // away from the stem.
                val rot = side * -LEAF_TURN
                out.add(leaf(x, y, len, side, rot, MotionKey(thing.id, MotionPart.Leaf, k)))
            }
            // The reached state is the flower hero: a bloom above the stem's tip.
            if (thing.reached) {
                out.add(
                    sprite(
                        KitPiece.Flower, cx, tipY - u, u * 9f,
                        motion = MotionKey(thing.id, MotionPart.Pop, 0),
                    ),
                )
            }
        }
        // The pot lands on top, hiding the stem's base.
        out.add(
            GardenPiece.Sprite(
                KitPiece.Pot, PlateBox(cx - spot.width / 2f, potTop, cx + spot.width / 2f, spot.base),
                goal = thing,
            ),
        )
        return out
    }

    /** One leaf, placed by its center; flipped when it hangs to the left. */
    private fun leaf(
        x: Float,
        y: Float,
        len: Float,
        side: Int,
        rot: Float,
        motion: MotionKey?,
    ): GardenPiece.Sprite {
        val w = len
        val flip = side < 0
        return sprite(KitPiece.Leaf, x, y, w, rot, flip, motion = motion)
    }

    /**
     * A jar. Everything inside it — lid seat, ring grid — rides on one size unit, so the
     * contents stay inside the glass whatever the width is.
     */
    private fun jar(spot: GardenSpot.Jar): List<GardenPiece> {
        val thing = spot.thing
        // The jar's size unit: a 310-wide jar gives u = 10.
        val u = spot.width / JAR_UNITS
        val cx = spot.x
        val bottom = spot.base
        val h = spot.width * KitPiece.Jar.heightPerWidth
        val out = ArrayList<GardenPiece>()
        out.add(GardenPiece.Sprite(KitPiece.Jar, PlateBox(cx - spot.width / 2f, bottom - h, cx + spot.width / 2f, bottom)))
        // Four to a row, bottom up: a marble for each unit, an empty ring for the rest.
        for (i in 0 until thing.cells) {
            // Columns sit at -9.9, -3.3, 3.3 and 9.9 units from the center, symmetric about the
            // jar's middle.
            val col = i % 4
            val row = i / 4
            val gx = cx + (col * 6.6f - 9.9f) * u
            // The first row's centers are 6.6u above the jar bottom, and each row steps 6.3u up.
            val gy = bottom - (8f - 1.4f) * u - row * 6.3f * u
            // Units beyond cells are never drawn; cells beyond units show as rings.
            out.add(if (i < thing.units) {
                sprite(
                    KitPiece.Marble, gx, gy, 5.8f * u, goal = thing,
                    motion = MotionKey(thing.id, MotionPart.Marble, i),
                )
            } else {
                GardenPiece.Ring(gx, gy, 2.6f * u)
            })
        }
        // The lid is the reached state's hero: pops into place.
        if (thing.reached) {
            val lidW = spot.width * 0.86f
            val lidH = lidW * KitPiece.Lid.heightPerWidth
            // The lid's bottom sits 35% of its height below the jar's top, so it overlaps the rim.
            val lidBottom = bottom - h + lidH * 0.35f
            out.add(
                GardenPiece.Sprite(
                    KitPiece.Lid, PlateBox(cx - lidW / 2f, lidBottom - lidH, cx + lidW / 2f, lidBottom),
                    motion = MotionKey(thing.id, MotionPart.Pop, 0),
                ),
            )
        }
        return out
    }

    /** A card pinned to the board at a small fixed tilt. */
    private fun sheet(spot: GardenSpot.Sheet): List<GardenPiece> {
        val thing = spot.thing
        // Plate pixels per sheet unit. A wide sheet spans 34 units, so 340 pixels give s = 10.
        val s = spot.width / GardenSheet.units(spot.narrow)
        val cell = GardenSheet.cell(spot.narrow) * s
        val left = spot.x
        val top = spot.y
        val h = spot.width * GardenSheet.heightPerWidth(thing.cells, spot.narrow)
        val kids = ArrayList<GardenPiece>()
        kids.add(
            GardenPiece.Sprite(
                KitPiece.Paper,
                PlateBox(left, top, left + spot.width, top + h),
            ),
        )
        // The target is printed centered, 8.4 units down, inside the 12-unit head.
        kids.add(GardenPiece.Label(thing.target.toString(), left + spot.width / 2f, top + 8.4f * s, 6.4f * s))
        for (i in 0 until thing.cells) {
            val col = i % GardenSheet.PER_ROW
            val row = i / GardenSheet.PER_ROW
            val cx = left + GardenSheet.SIDE * s + col * cell
            val cy = top + GardenSheet.HEAD * s + row * cell
            kids.add(if (i < thing.units) {
                // With a cell of 28 pixels, this gives an inset of 3.
                val inset = cell * 0.03f / 0.28f
                GardenPiece.Square(
                    PlateBox(cx + inset, cy + inset, cx + cell - inset, cy + cell - inset),
                    thing, MotionKey(thing.id, MotionPart.Square, i),
                )
            } else {
                // Empty squares sit further in than filled ones.
                val inset = cell * 0.045f / 0.28f
                GardenPiece.Square(
                    PlateBox(cx + inset, cy + inset, cx + cell - inset, cy + cell - inset),
                    null,
                )
            })
        }
        // The whole card, including label and squares, turns -1.6 about its own center.
        val turned = GardenPiece.Turned(-1.6f, left + spot.width / 2f, top + h / 2f, kids)
        val out = mutableListOf<GardenPiece>(turned)
        // The reached state's hero: a sticker star peeled onto the corner — not part of the
        // sheet's own drawing, so it keeps its own (zero) turn.
        if (thing.reached) {
            // Centered 2 units in from the right edge and 3 units below the top.
            out.add(
                sprite(
                    KitPiece.Star, left + spot.width - 2f * s, top + 3f * s, s * 9.2f,
                    motion = MotionKey(thing.id, MotionPart.Pop, 0),
                ),
            )
        }
        return out
    }

    /** A kit piece placed by center, at a width, optionally turned, flipped and tied to a goal and a motion. */
    private fun sprite(
        kit: KitPiece,
        cx: Float,
        cy: Float,
        width: Float,
        rot: Float = 0f,
        flip: Boolean = false,
        goal: RoomThing? = null,
        motion: MotionKey? = null,
    ): GardenPiece.Sprite {
        val h = width * kit.heightPerWidth
        return GardenPiece.Sprite(
            kit, PlateBox(cx - width / 2f, cy - h / 2f, cx + width / 2f, cy + h / 2f), rot, flip, goal, motion,
        )
    }
}
