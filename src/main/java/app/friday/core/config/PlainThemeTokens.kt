package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Plain-theme token entry.
 */
@Serializable
data class PlainThemeTokens(
    val follows: String? = null,
)
