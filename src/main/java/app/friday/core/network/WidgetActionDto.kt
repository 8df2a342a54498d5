package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tappable action: a navigation (`kind`+`params`) or a command,
 * given by `command_id` and/or `client_action`.
 */
@Serializable
data class WidgetActionDto(
    val kind: String,
    val label: String,
    @SerialName("command_id") val commandId: String? = null,
    @SerialName("client_action") val clientAction: String? = null,
    val params: Map<String, String> = emptyMap(),
)
