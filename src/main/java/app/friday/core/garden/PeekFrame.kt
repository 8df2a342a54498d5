package app.friday.core.garden

import app.friday.core.config.HubSpotsTokens

/**
 * Where one room sits in its artwork, and the square of the art that frames it,
 * worked out from the room alone.
 */
internal data class PeekFrame(
    val spot: GardenSpot,
    val pieces: List<GardenPiece>,
    /** Which part of the art draws the view. */
    val crop: PlateBox,
) {
    companion object {
        /**
         * How much wider than the room's box the framing square is.
         */
        private const val ROOM = 1.3f

        /**
         * Places one thing in a room of its own and frames it with a square crop.
         */
        fun of(thing: RoomThing, spots: HubSpotsTokens): PeekFrame {
            // single() throws unless placing the one thing yields exactly one spot.
            val spot = GardenPlaces.place(
                RoomPlaces.place(listOf(thing)),
                spots,
            ).single()

            val piece = GardenPlaces.box(spot)

            // The square is centred on the room's box, widened by ROOM, and kept
            // inside the art.
            val side = (maxOf(piece.width, piece.height) * ROOM).coerceAtMost(1024f)
            val cx = ((piece.left + piece.right - side) / 2f).coerceIn(0f, 1536f - side)
            val cy = ((piece.top + piece.bottom - side) / 2f).coerceIn(0f, 1024f - side)

            return PeekFrame(
                spot = spot,
                pieces = GardenPieces.of(spot),
                crop = PlateBox(cx, cy, cx + side, cy + side),
            )
        }
    }
}
