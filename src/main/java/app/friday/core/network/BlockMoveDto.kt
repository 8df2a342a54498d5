package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Moves one occurrence of a block, found by its start time [from]. A null start or end keeps that
 * edge where it is.
 */
@Serializable
data class BlockMoveDto(
    val occurrence: String,
    val from: String,
    val start: String? = null,
    val end: String? = null,
)
