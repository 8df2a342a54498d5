package app.friday.core.network

import kotlinx.serialization.Serializable

/** Widget envelope. */
@Serializable
data class ConfirmWidgetDto(
    val id: String,
    val type: String,
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: ConfirmDataDto,
)
