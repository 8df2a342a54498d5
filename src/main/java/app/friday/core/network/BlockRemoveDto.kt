package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Removes one occurrence of a block, found by its start time [from] and sent with its title.
 */
@Serializable
data class BlockRemoveDto(
    val occurrence: String,
    val from: String,
    val title: String,
)
