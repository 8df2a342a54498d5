/*
 * Holds one change record for kotlinx.serialization, mapping snake_case JSON keys such as op_id
 * onto camelCase properties.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payloads without an undoes key still decode, because that field defaults to null.
 */
@Serializable
data class ChangeDto(
    val id: Long,
    val seq: Long,
    @SerialName("op_id") val opId: String,
    val actor: String,
    val via: String,
    val command: String,
    val entity: String,
    @SerialName("entity_id") val entityId: String,
    @SerialName("version_after") val versionAfter: Int,
    val at: String,
    val undoes: Long? = null,
)
