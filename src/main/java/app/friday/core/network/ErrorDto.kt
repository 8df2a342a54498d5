package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * The auth endpoints' error body, `{"error": "..."}`. A missing or null error decodes as null so
 * the caller can fall back to the raw body.
 */
@Serializable
data class ErrorDto(
    val error: String? = null,
)
