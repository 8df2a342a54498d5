/*
 * Holds one action attached to a message as it arrives over the wire, with a required label and
 * kind and optional targets.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing optional keys decode to null, an empty map or false.
 */
@Serializable
data class MessageActionDto(
    val label: String,
    val kind: String,
    @SerialName("command_id") val commandId: String? = null,
    @SerialName("widget_id") val widgetId: String? = null,
    val params: Map<String, String> = emptyMap(),
    val text: String? = null,
    @SerialName("client_action") val clientAction: String? = null,
    val primary: Boolean = false,
)
