/*
 * Serializable network payload holding a single integer field named deleted, decoded by
 * kotlinx.serialization.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ClearedResponseDto(val deleted: Int)
