/*
 * Decodes a logout reply, where revoked falls back to false when the key is absent.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponse(
    val revoked: Boolean = false,
)
