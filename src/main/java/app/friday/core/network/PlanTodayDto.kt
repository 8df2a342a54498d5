package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Today's plan envelope: day, status and gate, the optional card, the remaining
 * skip / free-day / overrule budgets, calendar, skip reason and check-in state.
 */
@Serializable
data class PlanTodayDto(
    val day: String,
    val status: String,
    val gate: String,
    val version: Int = 0,
    val card: PlanDataDto? = null,
    @SerialName("widget_id") val widgetId: String? = null,
    @SerialName("first_line") val firstLine: String? = null,
    @SerialName("skips_left") val skipsLeft: Int,
    @SerialName("free_days_left") val freeDaysLeft: Int,
    @SerialName("overrule_left") val overruleLeft: Int,
    val calendar: String? = null,
    @SerialName("skip_reason") val skipReason: String? = null,
    val checkin: CheckinStateDto? = null,
)
