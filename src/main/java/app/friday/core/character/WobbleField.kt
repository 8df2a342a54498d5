package app.friday.core.character

/**
 * A small positional wobble: two detuned sine layers, seeded per part,
 * scaled by [AMPLITUDE].
 */
object WobbleField {
    /** Max excursion in raw units. */
    const val AMPLITUDE = 1.0f

    private const val MAIN = .62f
    private const val SIDE = .38f
    private const val PHASE_STEP = 2.399f // golden angle in radians — no two seeds in lockstep

    fun dx(x: Float, y: Float, seed: Int): Float {
        // The weights sum to 1, so the result never exceeds ±AMPLITUDE.
        val p = seed * PHASE_STEP
        return (kotlin.math.sin(x * .25f + y * .17f + p) * MAIN +
                kotlin.math.sin(x * .11f - y * .29f + 2 * p) * SIDE) *
                AMPLITUDE
    }

    fun dy(x: Float, y: Float, seed: Int): Float {
        val p = seed * PHASE_STEP
        // Frequencies and phase multiples differ from dx, so the two axes don't move in step.
        return (kotlin.math.sin(-x * .19f + y * .23f + 3 * p) * MAIN +
                kotlin.math.sin(x * .31f + y * .09f + 4 * p) * SIDE) *
                AMPLITUDE
    }
}
