package app.friday.core.config

import kotlinx.serialization.Serializable

/** One theme's color set. */
@Serializable
data class ThemeColorTokens(
    val accent: String? = null,
    val ring: String? = null,
    val ringTrackAlpha: Double? = null,
    val ink: String? = null,
    val muted: String? = null,
    val late: String? = null,
    val skyLate: String? = null,
    val onPale: OnPaleTokens? = null,
    val page: String? = null,
    val tiles: Map<String, HubTileTokens> = emptyMap(),
    val tileSub: String? = null,
    val settings: ThemeSettingsTokens? = null,
    val sheet: ThemeSheetTokens? = null,
)
