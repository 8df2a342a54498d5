package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Beam endpoints on the composed art, as fractions (0..1) of the canvas.
 */
@Serializable
data class FocusBeamTokens(
    val from: List<Double> = listOf(0.85625, 0.21667),
    val to: List<Double> = listOf(0.48750, 0.68333),
)
