package app.friday.domain.plan

import java.time.Instant

/** The evening-check-in state ('pending','saved','none'). */
data class CheckinStatus(
    val evening: EveningCheckin = EveningCheckin.None,
    /** Awaiting yesterday's evening outcome. */
    val yesterdayDue: Boolean = false,
    val opensAt: Instant? = null,
)
