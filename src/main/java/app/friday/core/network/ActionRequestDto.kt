/*
 * Serializable request naming a widget and command under snake_case keys; params defaults to
 * empty.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActionRequestDto(
    @SerialName("widget_id") val widgetId: String,
    @SerialName("command_id") val commandId: String,
    val params: Map<String, String> = emptyMap(),
)
