/*
 * Holds a start and end pair as plain strings for kotlinx serialization.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is missing.
 */
@Serializable
data class BlockTimesDto(val start: String, val end: String)
