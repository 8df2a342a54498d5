/*
 * Decoded ops response: per-op results and a seq, each defaulting when missing from JSON.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class OpsResponseDto(
    val results: List<OpResultDto> = emptyList(),
    val seq: Long = 0,
)
