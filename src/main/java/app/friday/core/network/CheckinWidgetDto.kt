/*
 * Serializable check-in widget where only id and data must be present when decoding; every other
 * field falls back to its default.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class CheckinWidgetDto(
    val id: String,
    val type: String = "checkin",
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: CheckinDataDto,
)
