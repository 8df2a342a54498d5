/*
 * Serializable wrapper that nests one error detail under an "error" field.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * The error field has no default, so decoding fails when it is missing.
 */
@Serializable data class WorkErrorDto(val error: WorkErrorDetailDto)
