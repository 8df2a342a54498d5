/*
 * Carries four text fields for kotlinx.serialization; none has a default, so decoding requires
 * every key.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class HelplineDataDto(
    val name: String,
    val number: String,
    val hours: String,
    val note: String
)
