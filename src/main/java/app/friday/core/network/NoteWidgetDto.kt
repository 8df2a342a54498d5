/*
 * Serializable note widget; decoding requires only id and data, other absent fields take their
 * defaults.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class NoteWidgetDto(
    val id: String,
    val type: String = "note",
    val version: Int = 1,
    val state: String = "open",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: NoteDataDto,
)
