package app.friday.feature.focus.page

/**
 * Where the plate sits inside the band: its left and top edges and its scaled size, in the band's
 * own coordinates.
 */
data class BandPlace(val left: Float, val top: Float, val width: Float, val height: Float) {
    companion object {
        const val SEAT_ROOM = 0.10f

        /**
         * plateW and plateH must be non-zero. Example: a 400×300 band with a 200×100 plate gives
         * scale 3, size 600×300, left -100 and top 0.
         */
        fun panel(boxW: Float, boxH: Float, plateW: Float, plateH: Float,
                  wordsBottom: Float = 0f, herAspect: Float = 0f): BandPlace {
            // Scale so the plate covers the band in both directions; the width is centred below.
            val s = maxOf(boxW / plateW, boxH / plateH)
            val w = plateW * s; val h = plateH * s
            // Lowest top that keeps the plate clear of the words above.
            val headClear = 0.27037036f * w * herAspect + wordsBottom - 0.7175f * h
            // Seat the plate near the band's foot, pushed down as far as the words need, but never
            // so far that the band shows past the plate's top or bottom.
            val top = (boxH - 0.8175f * h).coerceAtLeast(headClear).coerceIn(minOf(boxH - h, 0f), 0f)
            // Left goes negative when the plate is wider, so the overflow splits evenly.
            return BandPlace((boxW - w) / 2, top, w, h)
        }
    }
}
