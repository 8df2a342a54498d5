package app.friday.core.auth

import kotlinx.serialization.Serializable

/** The session persisted on-device. */
@Serializable
internal data class StoredSession(val token: String, val user: AuthUser)
