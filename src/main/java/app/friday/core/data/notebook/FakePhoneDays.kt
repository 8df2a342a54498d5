package app.friday.core.data.notebook

import app.friday.core.common.TimeSource
import app.friday.domain.work.rules.WorkDay
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * A plausible run of phone days: figures that depend on how many days back the asked day is, with
 * nothing kept for days past the keep horizon.
 */
internal class FakePhoneDays(
    private val time: TimeSource,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
) : PhoneDaySource {

    override fun day(day: LocalDate): Flow<PhoneDay> {
        val today = WorkDay.of(time.now(), zone(), null)
        // Whole days from the asked day back to today: yesterday is 1, and today or any later day
        // is zero or negative.
        val back = ChronoUnit.DAYS.between(day, today).toInt()
        // floorMod keeps the index within 0..6 even for future days, so back = -1 picks 45.
        val focus = FOCUS[Math.floorMod(back, FOCUS.size)]
        // Branches are tried in order, so only days 3 through 29 reach the last one. There % binds
        // before +, so day 3 reads 58 + 51 = 109 minutes and 0 unlocks.
        return flowOf(
            when {
                // Today (or later).
                back <= 0 -> day(focus = focus, phone = 92, unlocks = 0)
                // Yesterday: all three parts kept.
                back == 1 -> day(focus = focus, phone = 265, unlocks = 1)
                // The day before: screen-time and unlocks, but no tracked focus.
                back == 2 -> day(focus = 0, phone = 130, unlocks = 2)
                // Beyond the keep horizon: nothing kept for screen-time or unlocks.
                back >= KEPT_DAYS -> day(focus, phone = null, unlocks = null)
                else -> day(focus, phone = 58 + back * 17 % 120, unlocks = back % 3)
            },
        )
    }

    private fun day(focus: Int, phone: Int?, unlocks: Int?) = PhoneDay(
        focusMinutes = PhoneReading.Count(focus),
        phoneMinutes = PhoneReading.of(phone),
        unlocks = PhoneReading.of(unlocks),
    )

    private companion object {
        // Days back from which nothing is reported as kept.
        const val KEPT_DAYS = 30
        // Tracked-focus minutes cycle so consecutive days read differently.
        val FOCUS = listOf(55, 175, 0, 120, 25, 240, 45)
    }
}
