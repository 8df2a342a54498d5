/*
 * Serializable top-level themes block, holding the default id and two optional themes.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class ThemesTokens(
    val default: String? = null,
    val plain: PlainThemeTokens? = null,
    val countryside: PaintedThemeTokens? = null,
)
