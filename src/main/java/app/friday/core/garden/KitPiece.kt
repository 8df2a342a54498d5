package app.friday.core.garden

/** A drawn object of the painted kit, with its height-to-width ratio. */
enum class KitPiece(val id: String, val heightPerWidth: Float) {
    /**
     * A piece's drawn height is its width times this ratio.
     */
    Pot("pot", 1.070946f),
    Leaf("leaf", 0.6261261f),
    Jar("jar", 1.4775726f),
    Marble("marble", 1.0108696f),
    Lid("lid", 0.42638037f),
    Paper("paper", 1.3333334f),
    Flower("flower", 0.9638009f),
    Star("star", 0.9649123f),
}
