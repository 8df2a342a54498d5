package app.friday.feature.hub

/**
 * Where a plate lands once the art covers a card's face.
 */
internal data class GardenCrop(val scale: Float, val dx: Float, val dy: Float) {
    fun x(plateX: Float): Float = plateX * scale + dx
    fun y(plateY: Float): Float = plateY * scale + dy

    companion object {
        /**
         * Scales the 1536 × 1024 plate to cover the card's face, at most 73.5% of the
         * card's width tall, and lines it up with the card's bottom: centred, or right
         * aligned when [align] is "right".
         */
        fun of(cardWidth: Float, cardHeight: Float, align: String?): GardenCrop {
            val face = minOf(cardHeight, cardWidth * 0.735f)
            // The larger factor wins so the plate covers both the width and the face. A 1000 × 600
            // card gives 0.651.
            val scale = maxOf(
                cardWidth / 1536f,
                face / 1024f,
            )
            // Never positive, because scale is at least cardWidth / 1536. Centring trims both
            // sides equally.
            val slack = cardWidth - 1536f * scale
            val dx = when {
                align == "right" -> slack
                else -> slack / 2f
            }
            // The plate's bottom sits on the card's bottom, and any excess height is cut from the
            // top.
            return GardenCrop(scale, dx, cardHeight - 1024f * scale)
        }
    }
}
