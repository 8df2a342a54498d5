package app.friday.feature.home

/**
 * The fringe's one visual rule: the letters fade in with the expansion.
 */
object FringeMath {
    /**
     * Expansion at which the letters reach full alpha.
     */
    const val FULL_AT = 0.30f

    /**
     * Alpha for the letters, scaled with the expansion and clamped to 0..1.
     */
    @Suppress("MagicNumber")
    fun alpha(expansion: Float): Float = (expansion / FULL_AT).coerceIn(0f, 1f)
}
