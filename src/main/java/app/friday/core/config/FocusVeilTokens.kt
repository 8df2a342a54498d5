package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Focus veil geometry tokens, in dp: the veil's offset from the bottom
 * ([fromBottomDp]) and the length of its alpha ramp ([rampDp]).
 */
@Serializable
data class FocusVeilTokens(
    val fromBottomDp: Double = 225.0,
    val rampDp: Double = 120.0,
)
