package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Chat-UI surface tokens from a theme. Every field is optional and
 * defaults to null when absent.
 */
@Serializable
data class ThemeChatTokens(
    val card: Double? = null,
    val composer: Double? = null,
    val faint: Double? = null,
    val hairline: Double? = null,
    val chipRing: Double? = null,
    /** Nullable string override for `cardMuted`. */
    val cardMuted: String? = null,
)
