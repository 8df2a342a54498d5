package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * How an added block repeats: the weekdays it falls on (1 is Sunday, 7 Saturday) and the day it
 * was added from.
 */
@Serializable
data class RecurrenceDto(
    val days: List<Int>,
    val day: String,
)
