/*
 * Holds one day's plan decoded with kotlinx.serialization, mapping snake_case keys onto Kotlin
 * properties through SerialName.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only day has no default, so decoding fails without it, while any other missing key falls back to
 * zero, empty text, an empty list or null.
 */
@Serializable
data class PlanDataDto(
    val day: String,
    val version: Int = 0,
    val header: String = "",
    val meta: String = "",
    @SerialName("total_focus_min") val totalFocusMin: Int = 0,
    val rows: List<PlanRowDto> = emptyList(),
    val anytime: List<PlanAnytimeDto> = emptyList(),
    @SerialName("anytime_more") val anytimeMore: Int = 0,
    @SerialName("todo_changes") val todoChanges: List<PlanTodoChangeDto> = emptyList(),
    val calendar: String? = null,
    @SerialName("calendar_note") val calendarNote: String? = null,
    @SerialName("empty_note") val emptyNote: String? = null,
    val label: String? = null,
)
