/*
 * Serializable shade settings whose fields all default to null.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class ShadeTokens(
    val from: String? = null,
    val warm: Double? = null,
    val cool: Double? = null,
)
