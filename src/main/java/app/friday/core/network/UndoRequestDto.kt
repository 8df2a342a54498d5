/*
 * Serializable body pairing a numeric change_id with a string op_id, and neither field has a
 * default.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UndoRequestDto(
    @SerialName("change_id") val changeId: Long,
    @SerialName("op_id") val opId: String,
)
