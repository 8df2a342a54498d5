package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Optional hub spot tokens; every field defaults to null.
 */
@Serializable
data class HubSpotsTokens(
    val note: String? = null,
    val shelf: ShelfSpot? = null,
    val board: BoardSpot? = null,
    val path: PathSpot? = null,
    val cat: CatSpot? = null,
)
