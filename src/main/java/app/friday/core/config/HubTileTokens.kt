package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Tile bg/ink colors.
 */
@Serializable
data class HubTileTokens(
    val bg: String,
    val ink: String,
)
