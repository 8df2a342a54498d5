package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Decorative tokens for a painted theme.
 *
 * Every token group is optional; `crest` defaults to an empty map.
 */
@Serializable
data class PaintedThemeTokens(
    val follows: String? = null,
    val slots: SlotTokens? = null,
    val colors: ThemeColorTokens? = null,
    val character: ThemeCharacterTokens? = null,
    val home: ThemeHomeTokens? = null,
    val hub: ThemeHubTokens? = null,
    val chat: ThemeChatTokens? = null,
    val dayPage: ThemeDayPageTokens? = null,
    val crest: Map<String, CrestTokens> = emptyMap(),
)
