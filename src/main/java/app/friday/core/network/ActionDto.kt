/*
 * Serializable id and label pair; both fields are optional and default to null.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ActionDto(
    val id: String? = null,
    val label: String? = null,
)
