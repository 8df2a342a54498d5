package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * A partial override of the DayPage theme token set. Every value is optional:
 *
 * - [paper] / [ink] override the page surface and the primary text.
 * - [light] / [muted] are keyed overrides; they default to empty maps.
 * - [rule] re-tints the rules, and [ruleAlpha] is an optional alpha value for them.
 */
@Serializable
data class ThemeDayPageTokens(
    val paper: String? = null,
    val light: Map<String, String> = emptyMap(),
    val ink: String? = null,
    val muted: Map<String, String> = emptyMap(),
    val rule: String? = null,
    val ruleAlpha: Double? = null,
)
