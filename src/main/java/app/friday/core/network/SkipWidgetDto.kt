/*
 * Serializable skip widget; only id and data are required, and the other fields take defaults when
 * absent from JSON.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class SkipWidgetDto(
    val id: String,
    val type: String = "skip",
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: SkipDataDto,
)
