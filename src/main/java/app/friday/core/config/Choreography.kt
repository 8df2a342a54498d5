package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Timing constants for the scene's choreography.
 */
@Serializable
data class Choreography(
    val refGlanceBaseMs: Long = 260,
    val settleBaseMs: Long = 900,
    val settleRefExtraMs: Long = 900
)
