/*
 * Serializable model of a change widget, carrying its actions, an optional note and required
 * change data.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * When decoding, absent fields take these defaults; id, type and data have none and must be
 * present.
 */
@Serializable
data class ChangeWidgetDto(
    val id: String,
    val type: String,
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: ChangeDataDto,
)
