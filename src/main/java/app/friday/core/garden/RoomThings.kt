package app.friday.core.garden

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.rules.GoalStatus
import java.time.LocalDate

/**
 * Which of the user's goals become room things, and how full each one is.
 */
object RoomThings {

    /** Most cells a sheet holds. */
    const val SHEET_MAX = 150

    /** Largest target drawn as a jar; anything larger becomes a sheet. */
    const val JAR_MAX = 12

    /**
     * Things for every status that has one; open goals are skipped.
     *
     * [today] dates plants only.
     */
    fun of(statuses: List<GoalStatus>, today: LocalDate? = null): List<RoomThing> =
        statuses.mapNotNull { of(it, today) }

    fun of(status: GoalStatus, today: LocalDate? = null): RoomThing? {
        val goal = status.goal
        if (goal.kind == GoalKind.Open) return null   // Open goals have no thing.

        // A negative target counts as 0, so such a goal becomes a jar with no cells.
        val target = goal.target.coerceAtLeast(0)

        // Streak is checked before the target, so a streak goal of any target is a plant.
        val kind = when {
            goal.kind == GoalKind.Streak -> ThingKind.Plant
            target <= JAR_MAX            -> ThingKind.Jar
            else                         -> ThingKind.Sheet
        }

        // For example, a target of 400 gives unit 5 and 80 cells, and 37 done shows as 7 units.
        val unit = if (kind == ThingKind.Sheet) cellUnit(target) else 1
        val cells = when (kind) {
            ThingKind.Plant -> 0
            ThingKind.Jar   -> target
            ThingKind.Sheet -> ceilDiv(target, unit)
        }

        val units = when (kind) {
            // This counts every true day, not just the last 14 kept in the mask.
            ThingKind.Plant -> status.days.count { it }
            else -> (status.done.coerceAtLeast(0) / unit).coerceAtMost(cells)
        }

        // done keeps the raw count, while target is the clamped value.
        return RoomThing(
            id = goal.id.value,
            kind = kind,
            title = goal.title,
            colour = goal.colour,
            units = units,
            cells = cells,
            cellUnit = unit,
            done = status.done,
            target = target,
            reached = status.reached,
            // Only plants are dated.
            day = if (today != null && kind == ThingKind.Plant) today.toEpochDay() else null,
            // Only plants keep a mask of their days.
            mask = if (kind == ThingKind.Plant) mask(status.days) else 0,
        )
    }

    /**
     * Bitmask of the last 14 entries of [days]: bit `i` is set when the
     * entry `i` places from the end is true.
     */
    fun mask(days: List<Boolean>): Int {
        var m = 0
        // The list is reversed so that index 0 is the last entry. Entries beyond the 14th from the
        // end set no bit.
        days.asReversed().forEachIndexed { i, active ->
            if (active && i < 14) m = m or (1 shl i)
        }
        return m
    }

    /**
     * The smallest unit that lets [target] steps fit on a sheet of
     * [SHEET_MAX] cells, or the target spread over [SHEET_MAX] cells when
     * none does.
     */
    fun cellUnit(target: Int): Int =
        UNITS.firstOrNull { ceilDiv(target, it) <= SHEET_MAX } ?: ceilDiv(target, SHEET_MAX)

    /**
     * This rounds up for a non-negative a and a positive b, so ceilDiv(7, 5) is 2.
     */
    private fun ceilDiv(a: Int, b: Int) = (a + b - 1) / b

    /**
     * Units run in ascending order so the first fit is the smallest. Above 15000 none fits, and
     * 30000 falls back to 200 per cell.
     */
    private val UNITS = listOf(1, 2, 5, 10, 20, 25, 50, 100)
}
