package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Google sign-in payload from the mobile client: the [idToken], the
 *  [serverAuthCode] and a [deviceLabel] naming the device.
 */
@Serializable
data class GoogleMobileRequest(
    @SerialName("id_token") val idToken: String,
    @SerialName("server_auth_code") val serverAuthCode: String,
    @SerialName("device_label") val deviceLabel: String,
)
