package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Default seat falls near pixel (534, 1102) on the 1024x1536 plate.
 */
@Serializable
data class FocusPlateTokens(
    val width: Int = 1024,
    val height: Int = 1536,
    /** Seat center as fractions of plate width/height. */
    val seat: List<Double> = listOf(0.52125, 0.7175),
    val beam: FocusBeamTokens = FocusBeamTokens(),
)
