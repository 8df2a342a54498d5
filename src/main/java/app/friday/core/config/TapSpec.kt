package app.friday.core.config

import kotlinx.serialization.Serializable

/** A tap's motion, the reaction it triggers, and the reaction time in milliseconds. */
@Serializable
data class TapSpec(
    val motion: MotionId,
    val react: ReactionId,
    val reactMs: Long,
)
