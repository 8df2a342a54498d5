package app.friday.feature.tasks

import app.friday.core.common.TimeSource
import app.friday.core.data.work.WorkDayClock
import app.friday.domain.work.rules.WorkDay

import java.time.LocalTime
import java.time.ZoneId

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * The work-date [Today] snapshot, in one place. It applies the pure [WorkDay] rules to injected
 * seams: a [TimeSource], the wake times, the clock-change signals and the timezone. It has no
 * Android or Compose dependencies, so it can be unit tested as a plain value.
 */
class TodayClock(
    private val time: TimeSource,
    private val wakes: Flow<LocalTime> = flowOf(WorkDay.DEFAULT_WAKE),
    private val wakeNow: () -> LocalTime = { WorkDay.DEFAULT_WAKE },
    private val changes: Flow<Unit> = emptyFlow(),
    private val zone: () -> ZoneId,
) {

    /** Production binding: the [WorkDayClock] wake and clock changes, and the current default timezone. */
    @Inject constructor(time: TimeSource, days: WorkDayClock) : this(
        time = time,
        wakes = days.wakes,
        wakeNow = { days.wake.value },
        changes = days.clockChanges,
        zone = ZoneId::systemDefault,
    )

    /** The current [Today], using the current wake time. */
    fun now(): Today = at(wakeNow())

    /** The current [Today], using the first wake time emitted by [wakes]. */
    suspend fun loaded(): Today = at(wakes.first())

    /**
     * The [Today] containing "now", as a **Flow**: for each distinct wake time it emits the work
     * days computed by [WorkDay.days]; a new wake time replaces the previous inner flow.
     */
    val today: Flow<Today> = wakes
        .distinctUntilChanged()
        .transformLatest { wake ->
            emitAll(WorkDay.days(time::now, zone, flowOf(wake), changes).map { (date, tz) -> Today(date, tz, wake) })
        }

    // Shared by now() and loaded(), so both build Today the same way and differ only in where the
    // wake time comes from.
    private fun at(wake: LocalTime): Today {
        // Read the zone once so the date is computed in, and tagged with, the same zone even if
        // the system default changes mid-call.
        val z = zone()
        // The returned Today keeps the wake time it was computed with.
        return Today(WorkDay.of(time.now(), z, wake), z, wake)
    }
}
