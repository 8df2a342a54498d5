/*
 * Serializes a single server auth code under the key server_auth_code.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConnectCalendarRequestDto(
    @SerialName("server_auth_code") val serverAuthCode: String,
)
