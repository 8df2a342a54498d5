package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A Google account linked to the signed-in account.
 *
 *  [permissions] is an open JSON object, kept un-modelled.
 */
@Serializable
data class GoogleAccountDto(
    val id: Long,
    @SerialName("google_email") val googleEmail: String,
    @SerialName("created_at") val createdAt: String? = null,
    val permissions: JsonObject? = null,
)
