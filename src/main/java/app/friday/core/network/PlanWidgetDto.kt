/*
 * Serializable plan widget. Decoding requires only id and data, and every other field takes its
 * declared default when absent from the input.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PlanWidgetDto(
    val id: String,
    val type: String = "plan",
    val version: Int = 1,
    val state: String = "draft",
    val actions: List<WidgetActionDto> = emptyList(),
    val note: String? = null,
    val data: PlanDataDto,
)
