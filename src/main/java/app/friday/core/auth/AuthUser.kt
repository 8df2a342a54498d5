/*
 * Serializable user record with an id, email and an optional display name.
 */
package app.friday.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class AuthUser(
    val id: Long,
    val email: String,
    val displayName: String?,
)
