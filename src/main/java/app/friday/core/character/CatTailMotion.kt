package app.friday.core.character

/**
 * Tail swing, in degrees, for a [CatTailPose] some milliseconds into its motion. Once the pose's
 * [CatTailPose.motionMs] has run out the tail holds still.
 */
object CatTailMotion {
    fun degrees(pose: CatTailPose, ms: Float): Float {
        // Still and Hidden have a motionMs of 0, so they always return 0 here.
        if (ms >= pose.motionMs) return 0f
        return when (pose) {
            CatTailPose.Up -> SWISH_DEG * peak(ms / SWISH_MS)
            CatTailPose.Twitch -> TWITCH_DEG * ease(alternate(ms, TWITCH_MS))
            // Each run goes 0 to -9 to +9 degrees. Because alternate reverses every other run, the
            // next run retraces the same sweep backwards.
            CatTailPose.Lash -> lash(alternate(ms, LASH_MS))
            CatTailPose.Still,
            CatTailPose.Hidden,
            -> 0f
        }
    }

    private fun ease(t: Float): Float = CatController.easeInOut.transform(t)

    /** 0 -> 1 -> 0 over one normalised period. */
    private fun peak(t: Float): Float =
        if (t < HALF) ease(t / HALF) else ease((1f - t) / HALF)

    /** Triangle wave (0 -> 1 -> 0 -> 1...) with period [runMs]. */
    private fun alternate(ms: Float, runMs: Float): Float {
        // At ms 1250 and runMs 500: run 2, t 0.5, result 0.5. At ms 1600: run 3, t 0.2, result
        // 0.8.
        val run = (ms / runMs).toInt()
        val t = (ms - run * runMs) / runMs
        return if (run % 2 == 0) t else 1f - t
    }

    /** Eases to -[LASH_DEG] over the first half, then across to +[LASH_DEG] over the second. */
    private fun lash(t: Float): Float =
        if (t < HALF) -LASH_DEG * ease(t / HALF)
        else -LASH_DEG + LASH_DEG * 2f * ease((t - HALF) / HALF)
}
