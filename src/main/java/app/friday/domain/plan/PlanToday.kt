package app.friday.domain.plan

import java.time.LocalDate
import java.time.ZoneId

/** Today's plan state. */
data class PlanToday(
  val day: LocalDate,
  val status: PlanStatus,
  val gate: GateState,
  /** The saved card's version. */
  val version: Int = 0,
  val card: PlanCard? = null,
  val widgetId: String? = null,
  val firstLine: String? = null,
  val skipsLeft: Int = 2,
  val freeDaysLeft: Int = 3,
  val overruleLeft: Int = 1,
  val calendar: CalendarState? = null,
  val skipReason: SkipReason? = null,
  /** Which zone's local time the day runs in. */
  val zone: ZoneId? = null,
  /** The check-in status, if any. */
  val checkin: CheckinStatus? = null,
)
