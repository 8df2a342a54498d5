/*
 * Holds one helpline widget for decoding from, or encoding to, serialized form with
 * kotlinx.serialization.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Input must include id, type and data, while any missing fields take the defaults shown.
 */
@Serializable
data class HelplineWidgetDto(
    val id: String,
    val type: String,
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: HelplineDataDto,
)
