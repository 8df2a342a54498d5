/*
 * Pairs a token string with a UserDto for kotlinx.serialization; decoding fails if either key is
 * missing.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class GoogleMobileResponse(
    val token: String,
    val user: UserDto
)
