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
    val joy: ReactionId = ReactionId("joy")
    val relief: ReactionId = ReactionId("relief")
    val skeptic: ReactionId = ReactionId("skeptic")

    /**
     * Motion gestures the actions play.
     */
    val boop: MotionId = MotionId("boop")
    val shake: MotionId = MotionId("shake")

    /**
     * The one mood id the actions name.
     */
    val angry: MoodId = MoodId("angry")
}
