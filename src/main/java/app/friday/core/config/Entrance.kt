package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * An entrance: [motion] is the motion to play and [delayMs] the start delay in milliseconds.
 */
@Serializable
data class Entrance(val motion: MotionId, val delayMs: Long)
