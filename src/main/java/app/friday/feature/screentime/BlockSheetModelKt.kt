@file:JvmName("BlockSheetModelKt")

package app.friday.feature.screentime

import app.friday.core.config.BlockerConfig
import java.time.Instant
import java.time.ZoneId
import kotlin.math.round

/** Minutes in a day; schedule endpoints wrap around it. */
internal const val MIN_PER_DAY: Int = 24 * 60

private const val WEEKDAY_COUNT = 5

internal const val SECONDS_PER_MINUTE = 60L

/**
 * The next stop on a tap ladder. [current] may sit between stops — a daily limit can be whatever
 * it was before, off the ladder. From there a tap moves to the nearest stop in its direction; from a
 * stop it moves one step. The result is kept within the ladder.
 */
internal fun stepLadder(
    values: List<Int>,
    current: Int,
    direction: Int,
): Int {
    // First stop at or above [current], else the last. [values] must be ascending and non-empty.
    val index =
        values.indexOfFirst { it >= current }.let { if (it < 0) values.lastIndex else it }
    val next =
        when {
            // Off the ladder, index holds the stop above, so up stays there and down takes
            // index - 1; past the top, index holds the top and both stay there. Ladder 15, 30, 60
            // at 45: up gives 60, down 30.
            values[index] != current -> if (direction < 0 && values[index] > current) index - 1 else index
            else -> index + direction
        }
    return values[next.coerceIn(values.indices)]
}

/** One end of the schedule card's range: where dragged to, snapped to the grid, kept off the other end. */
internal fun scheduleEndpoint(
    requested: Int,
    other: Int,
    start: Boolean,
    step: Int,
): Int {
    fun wrap(minutes: Int) = minutes.mod(MIN_PER_DAY)
    // Snaps to the nearest step, then wraps: step 15, requested 1438 gives 96 × 15 = 1440, which
    // wraps to 0.
    var value = wrap(round(requested.toDouble() / step).toInt() * step)
    // A range may not be empty: a start landing on the end moves one step earlier, an end one step
    // later, wrapping past midnight.
    if (value == other) value = wrap(value + if (start) -step else step)
    return value
}

/**
 * Which days a schedule applies to: the first five for "weekdays", the last two for "weekends",
 * otherwise all seven.
 */
internal fun scheduleDays(value: String): Set<java.time.DayOfWeek> =
    when (value) {
        "weekdays" -> java.time.DayOfWeek.entries.take(WEEKDAY_COUNT).toSet()
        "weekends" -> java.time.DayOfWeek.entries.drop(WEEKDAY_COUNT).toSet()
        else -> java.time.DayOfWeek.entries.toSet()
    }

/**
 * True when two rules have the same settings: only lock-now, daily time, daily opens and windows
 * are compared.
 */
internal fun sameSettings(
    a: app.friday.domain.blocker.BlockRule,
    b: app.friday.domain.blocker.BlockRule,
): Boolean =
    a.lockNow == b.lockNow &&
        a.dailyTimeMin == b.dailyTimeMin &&
        a.dailyOpens == b.dailyOpens &&
        a.windows == b.windows

/** The earliest allowed lock-now instant: [now] plus the configured minimum lead, rounded up to the pick grid. */
internal fun firstPickTime(
    now: Instant,
    config: BlockerConfig,
    zone: ZoneId,
): Instant = roundPickTime(now.plusSeconds(config.lockNow.pickMinAheadMin * SECONDS_PER_MINUTE), config, zone)

/**
 * A custom pick, rounded to the pick grid and clamped between the first allowed pick and the last
 * grid point within the configured maximum lead.
 */
internal fun customPickTime(
    requested: Instant,
    now: Instant,
    config: BlockerConfig,
    zone: ZoneId,
): Instant {
    val floor = firstPickTime(now, config, zone)
    // A ceiling rounded up past the maximum lead steps back one grid point: step 15, now 10:07,
    // max 60 gives 11:15, clamped to 11:00.
    val frozenAt = now.plusSeconds(config.lockNow.pickMaxAheadMin * SECONDS_PER_MINUTE)
    val ceiling = roundPickTime(frozenAt, config, zone)
    return roundPickTime(requested, config, zone).coerceIn(
        floor,
        if (ceiling > frozenAt) ceiling.minusSeconds(config.lockNow.pickStepMin * SECONDS_PER_MINUTE) else ceiling,
    )
}

/** [value] up to the next pick-step boundary in [zone]; unchanged when it is already on one. */
private fun roundPickTime(
    value: Instant,
    config: BlockerConfig,
    zone: ZoneId,
): Instant {
    val local = value.atZone(zone)
    val minutesOfDay = local.hour * 60 + local.minute
    val toNext = minutesOfDay % config.lockNow.pickStepMin
    // Leftover seconds count as past the boundary, so 10:15:30 rounds to 10:30.
    val roundUp = toNext != 0 || local.second != 0 || local.nano != 0
    return local
        .withSecond(0)
        .withNano(0)
        .plusMinutes((if (roundUp) config.lockNow.pickStepMin - toNext else 0).toLong())
        .toInstant()
}
