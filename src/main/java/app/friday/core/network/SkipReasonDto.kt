/*
 * Holds one skip reason as kotlinx-serializable data: an id, a label and a boolean counts flag.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class SkipReasonDto(
    val id: String,
    val label: String,
    val counts: Boolean,
)
