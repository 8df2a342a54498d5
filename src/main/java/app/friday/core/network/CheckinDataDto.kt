package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * The check-in card. [day] is required; every other field falls back to its default when
 * absent. [kind] defaults to `"evening"`.
 */
@Serializable
data class CheckinDataDto(
    val day: String,
    val kind: String = "evening",
    val version: Int = 0,
    val title: String = "",
    val rows: List<CheckinRowDto> = emptyList(),
    val more: Int = 0,
    val done: Int = 0,
    val of: Int = 0,
    val editing: Boolean = false,
    val reasons: List<CheckinReasonChipDto> = emptyList(),
    val label: String? = null,
)
