package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * A timed transition.
 */
@Serializable
data class MotionSpec(
    /** duration, milliseconds */
    val ms: Long,
)
