package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The character slice of a theme. Every field is optional; an omitted field keeps the default.
 *
 * - [only]: restrict the character to this variant. Null keeps the default variant.
 * - [scale]: per-character size offset.
 * - [ink]: ink/outline colour.
 * - [inkWidth]: ink/outline width.
 * - [furTexture]: fur detail pattern id.
 * - [shade]: shading tokens. Null keeps the default.
 * - [light]: named light stops, each a list of numbers. Empty by default.
 */
@Serializable
public data class ThemeCharacterTokens(
    val only: String? = null,
    val scale: Double? = null,
    val ink: String? = null,
    val inkWidth: Double? = null,
    val furTexture: String? = null,
    val shade: ShadeTokens? = null,
    val light: Map<String, List<Double>> = emptyMap(),
)
