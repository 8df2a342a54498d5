package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Optional tokens for content laid on a pale palette. Every field is nullable and
 * defaults to `null` when absent from the serialized form.
 */
@Serializable
data class OnPaleTokens(
    val ink: String? = null,
    val accent: String? = null,
    val ring: String? = null,
    val muted: String? = null,
    val late: String? = null,
)
