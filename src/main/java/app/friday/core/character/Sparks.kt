package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Three spark stars, each riding a staggered 1.1s beat (delays 0/120/220ms).
 * A star's pose is a pure function of one shared clock, read through [frameAt].
 */
internal object Sparks {
    /** Length of the whole staggered beat: the last star's delay plus one [DURATION_MS]. */
    val totalMs: Float

    /** The three spark stars, staggered by delay. */
    val all = listOf(Spark(x = -20f, y = 4f, size = 12f, delayMs = 0f), Spark(46f, -20f, 15f, 120f),
        Spark(114f, 10f, 12f, 220f))

    /** The pose of [spark] at [ms] on the shared clock, or null outside its beat. */
    fun frameAt(spark: Spark, ms: Float): SparkFrame? {
        val local = ms - spark.delayMs
        // Both ends are strict, so a star is absent at exactly its delay and at exactly the end of
        // its beat.
        if (local <= 0 || local >= DURATION_MS) return null
        val u = local / DURATION_MS
        return when {
            // 0% → 30%: scale/rotate/alpha rise over the first 30%
            u < PEAK -> {
                val t = easeOut.transform(u / PEAK)
                SparkFrame(alpha = t, scale = mix(.2f, 1.1f, t), rotation = mix(0f, 20f, t), drift = 0f)
            }
            // 30% → 100%: shrink back as they fade, drifting away
            else -> {
                // This rescales 0.30–1 to 0–1. For example, u = 0.65 gives 0.5 before easing.
                val t = easeOut.transform((u - PEAK) / (1f - PEAK))
                SparkFrame(alpha = 1f - t, scale = mix(1.1f, .6f, t), rotation = mix(20f, 60f, t),
                    drift = -10f * t)
            }
        }
    }

    private fun mix(a: Float, b: Float, t: Float) = a + (b - a) * t

    const val DURATION_MS = 1_100f // the keyframe span
    private const val PEAK = .30f // end of the rise, as a fraction of the beat

    // ease-out: cubic-bezier(0, 0, .58, 1)
    private val easeOut = CubicBezierEasing(0f, 0f, .58f, 1f)

    /**
     * The init block must come after all, because initializers run in order. The result is 220 +
     * 1100 = 1320 ms.
     */
    init {
        totalMs = all.maxOf { it.delayMs } + DURATION_MS
    }
}
