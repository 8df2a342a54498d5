/*
 * Serializable response whose deleted flag is required, so decoding fails when it is missing.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class DeletedResponseDto(val deleted: Boolean)
