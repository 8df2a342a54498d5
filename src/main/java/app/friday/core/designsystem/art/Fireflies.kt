package app.friday.core.designsystem.art

/**
 * Positions and brightness of the drifting fireflies, driven by noise over time.
 */
object Fireflies {
    const val COUNT = 6

    class Firefly(val x: Float, val y: Float, val glow: Float)

    fun at(i: Int, seconds: Float, elapsed: Float): Firefly {
        val seed = i * SEED_X
        /**
         * Each firefly gets its own evenly spaced slot: i = 0 sits at 0.083 and i = 5 at 0.917.
         */
        val home = (i + HALF) / COUNT
        val x = home + (WindMath.noise(seconds * DRIFT_RATE + seed) - HALF) * SPREAD
        /**
         * The rise grows linearly to RISE over the first WINDOW_S seconds, then holds. At 2.6 s it
         * is 0.1.
         */
        val rise = (elapsed / WINDOW_S).coerceIn(0f, 1f) * RISE
        val y = Y_FROM + WindMath.noise(seconds * BOB_RATE + i * SEED_Y + OFFSET_Y) * Y_RANGE - rise
        // The glow stays at its floor until the noise passes GLOW_LOW and is full from GLOW_HIGH;
        // the climb between the two is eased.
        val top = GLOW_HIGH - GLOW_LOW
        /**
         * Noise of 0.625 gives a blink of 0.5. Noise at or below 0.35 gives 0.
         */
        val blink = ((WindMath.noise(seconds * GLOW_RATE + i * SEED_GLOW + OFFSET_GLOW) - GLOW_LOW) / top)
            .coerceIn(0f, 1f)
        val glow = GLOW_FLOOR + SceneMotion.ease(blink) * (1f - GLOW_FLOOR)
        /**
         * Clamping keeps both coordinates inside 0..1, so every firefly stays within the band.
         */
        return Firefly(x.coerceIn(0f, 1f), y.coerceIn(0f, 1f), glow)
    }

    private const val DRIFT_RATE = 0.3f
    private const val SPREAD = 0.16f
    private const val BOB_RATE = 0.25f
    private const val Y_FROM = 0.25f
    private const val Y_RANGE = 0.6f
    private const val OFFSET_Y = 50f
    private const val RISE = 0.2f
    private const val GLOW_RATE = 0.9f
    private const val OFFSET_GLOW = 100f
    // Seconds of elapsed time over which the fireflies rise by the full RISE.
    private const val WINDOW_S = 5.2f
    private const val GLOW_LOW = 0.35f
    private const val GLOW_HIGH = 0.9f
    private const val GLOW_FLOOR = 0.15f
    private const val SEED_X = 7.3f
    private const val SEED_Y = 3.7f
    private const val SEED_GLOW = 11.1f
    private const val HALF = 0.5f
}
