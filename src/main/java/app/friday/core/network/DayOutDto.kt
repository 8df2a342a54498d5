/*
 * Models one day for kotlinx.serialization, mapping snake_case keys to Kotlin names.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only day and weekday lack defaults; input missing either fails to decode.
 */
@Serializable
data class DayOutDto(
    val day: String,
    val weekday: String,
    val face: String? = null,
    val status: String = "none",
    @SerialName("friday_lines") val fridayLines: List<PageLineDto> = emptyList(),
    @SerialName("your_text") val yourText: String = "",
    val exists: Boolean = false,
    val done: Int? = null,
    val of: Int? = null,
)
