package app.friday.feature.goals

import app.friday.core.designsystem.components.DayRingState
import java.time.LocalDate

/**
 * One column of the week ring: the day, how that day stands, what fill the arc draws for
 * it, and whether it is today.
 */
data class WeekRing(
    val day: LocalDate,
    val state: DayRingState,
    val share: Float,
    val today: Boolean,
)
