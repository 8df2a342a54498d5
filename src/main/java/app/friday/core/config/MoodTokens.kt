package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Color + face description for a single mood.
 *
 * Hex values are kept as strings here.
 */
@Serializable
data class MoodTokens(
    val name: String? = null,
    val swatch: String? = null,
    val body: String? = null,
    val gaze: String? = null,
    val eyes: String? = null,
    val light: Tones? = null,
    val dark: Tones? = null,
    val face: Face? = null,
) {
    // Light scheme uses the light tones, anything else the dark ones.
    fun tones(scheme: ColorScheme): Tones? =
        if (scheme == ColorScheme.Light) light else dark
}
