package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in account in the sign-in reply; AuthRepository copies it into AuthUser. A missing
 * display_name decodes as null, since a Google account need not carry one.
 */
@Serializable
data class UserDto(
    val id: Long,
    val email: String,
    @SerialName("display_name") val displayName: String? = null,
)
