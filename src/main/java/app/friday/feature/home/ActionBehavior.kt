package app.friday.feature.home

import app.friday.core.config.MoodId
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId

/**
 * The ids Friday's own actions name, and how long their reactions are held.
 */
object ActionBehavior {
    /** How long a reaction is held, in milliseconds. */
    const val PRIMARY_HOLD_MS: Long = 1_600L
    /**
     * The shorter hold, 200 ms under the primary one.
     */
    const val SECONDARY_HOLD_MS: Long = 1_400L

    /**
     * Reactions the actions play.
     */
    val Joy: ReactionId = ReactionId("joy")
    val Relief: ReactionId = ReactionId("relief")
    val Skeptic: ReactionId = ReactionId("skeptic")

    /**
     * Motion gestures the actions play.
     */
    val Boop: MotionId = MotionId("boop")
    val Shake: MotionId = MotionId("shake")

    /**
     * The one mood id the actions name.
     */
    val Angry: MoodId = MoodId("angry")
}
