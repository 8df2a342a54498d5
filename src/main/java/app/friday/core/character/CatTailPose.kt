package app.friday.core.character

import app.friday.core.config.MoodId

/**
 * One tail pose: [d] is the tail's path in the tail viewBox, null hides the tail. [pivotX] is the x of the
 * point the tail rotates around while it moves. [motionMs] is the animation's run length; past it the tail
 * holds still.
 */
enum class CatTailPose(val d: String?, val pivotX: Float, val motionMs: Float) {
    /**
     * No path and a motionMs of 0, so this pose is neither drawn nor swung.
     */
    Hidden(null, 0f, 0f),

    /** Raised tail with one slow swish; used for happy and proud moods. */
    Up(
        "M119 41 C121 -4 141 -28 135 -56 C132 -68 119 -66 123 -56",
        124.1f,
        SWISH_MS,
    ),

    /** Motionless tail; used for the focused mood. */
    Still(
        "M119 41 C123 12 135 -4 143 -12",
        0f,
        0f,
    ),

    /** Tail with a quick twitch; used for the worried mood. */
    Twitch(
        "M119 41 C123 4 139 -18 137 -42",
        124.5f,
        TWITCH_RUNS * TWITCH_MS,
    ),

    /** Curled tail that lashes; used for the angry mood. */
    Lash(
        "M119 41 C133 28 133 12 124 0 C117 -10 120 -22 127 -30",
        119f,
        LASH_RUNS * LASH_MS,
    ),

    ;

    companion object {
        /** Pose for a mood; sad and sleepy hide the tail. */
        fun of(mood: MoodId): CatTailPose = when (CatFaceId.of(mood, null)) {
            // This when is exhaustive, so a new CatFaceId will not compile until it gets a pose.
            CatFaceId.Happy, CatFaceId.Proud -> Up
            CatFaceId.Focused -> Still
            CatFaceId.Worried -> Twitch
            CatFaceId.Angry -> Lash
            CatFaceId.Sad, CatFaceId.Sleepy -> Hidden
        }
    }
}
