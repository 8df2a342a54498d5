/*
 * Serializable holder of a theme's sheet colour strings, each optional until validated.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class ThemeSheetTokens(
    val bg: String? = null,
    val ink: String? = null,
    val muted: String? = null,
    val faint: String? = null,
)
