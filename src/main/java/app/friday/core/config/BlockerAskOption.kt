/*
 * Holds one serializable answer to the blocked-app question.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * With no defaults, deserialization needs all four fields present.
 */
@Serializable
data class BlockerAskOption(val id: String, val label: String, val min: Int, val line: String)
