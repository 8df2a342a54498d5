/*
 * Serializable response with one deleted flag; it decodes as false when the field is absent.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class DeleteMeResponse(
    val deleted: Boolean = false,
)
