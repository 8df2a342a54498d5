package app.friday.core.auth

import kotlinx.serialization.Serializable

/**
 * One serialized blob holding the stored session, if any.
 */
@Serializable
internal data class StoredEnvelope(
    val session: StoredSession? = null,
)
