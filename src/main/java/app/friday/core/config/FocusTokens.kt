package app.friday.core.config

import kotlinx.serialization.Serializable

/** Focus tunables; every group falls back to its defaults when missing. */
@Serializable
data class FocusTokens(
    val art: FocusArtTokens = FocusArtTokens(),
    val plate: FocusPlateTokens = FocusPlateTokens(),
    val her: FocusHerTokens = FocusHerTokens(),
    val motion: FocusMotionTokens = FocusMotionTokens(),
    val colors: FocusColorTokens = FocusColorTokens(),
    val alpha: FocusAlphaTokens = FocusAlphaTokens(),
    val veil: FocusVeilTokens = FocusVeilTokens(),
)
