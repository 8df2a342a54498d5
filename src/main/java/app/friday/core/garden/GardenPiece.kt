package app.friday.core.garden

/** A drawable piece of the garden: a sprite, a square, a ring, a stem, a label, or a group turned about a point. */
sealed interface GardenPiece {
    val box: PlateBox

    /** One kit piece drawn into [box], optionally turned by [turn] and mirrored when [flip] is set. */
    data class Sprite(val kit: KitPiece, override val box: PlateBox, val turn: Float = 0f, val flip: Boolean = false, val goal: RoomThing? = null, val motion: MotionKey? = null) : GardenPiece

    /** A square in [box]; it counts as filled when it has a [goal]. */
    data class Square(override val box: PlateBox, val goal: RoomThing?, val motion: MotionKey? = null) : GardenPiece {
        val filled get() = goal != null
    }

    /** A ring of radius [r] centred on ([cx], [cy]). */
    data class Ring(val cx: Float, val cy: Float, val r: Float) : GardenPiece {
        /**
         * For example, r 5 at (10, 10) gives a box from (5, 5) to (15, 15).
         */
        override val box get() = PlateBox(cx - r, cy - r, cx + r, cy + r)
    }

    /** A vertical bar from [top] to [bottom], centred on [x]. */
    data class Stem(val x: Float, val top: Float, val bottom: Float, val width: Float) : GardenPiece {
        override val box get() = PlateBox(x - width / 2f, top, x + width / 2f, bottom)
    }

    /** A line of text centred on ([cx], [cy]). */
    data class Label(val text: String, val cx: Float, val cy: Float, val size: Float) : GardenPiece {
        /**
         * The box ignores text length: it is 2 × size wide and size tall, e.g. size 10 at (50, 20)
         * spans 40..60 by 15..25.
         */
        override val box get() = PlateBox(cx - size, cy - size / 2f, cx + size, cy + size / 2f)
    }

    /** [pieces] turned by [turn] about ([px], [py]); its box is the union of the pieces' boxes. */
    data class Turned(val turn: Float, val px: Float, val py: Float, val pieces: List<GardenPiece>) : GardenPiece {
        /**
         * reduce has no starting value, so an empty pieces list throws here; a Turned needs at
         * least one piece.
         */
        override val box get() = pieces.map { it.box }.reduce { a, b -> PlateBox(minOf(a.left, b.left), minOf(a.top, b.top), maxOf(a.right, b.right), maxOf(a.bottom, b.bottom)) }
    }
}
