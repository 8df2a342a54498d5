package app.friday.feature.tasks

import app.friday.domain.plan.BlockEdit
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.RowFlag
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Which line of a task's planner blocks we show: the one still ahead
 * of us, else the last if they have all passed. Blocks flagged
 * TaskDeleted never show, on a row or in the sheet.
 */
class PlanTimes private constructor(
    private val card: PlanCard,
    private val now: LocalTime,
    val readOnly: Boolean,
) {
    /** The card's timed, not deleted blocks, ordered by start and grouped by task. */
    private val byTask: Map<String, List<PlanRow>> =
        card.blocks
            .filter { it.taskId != null && it.startTime != null && it.endTime != null }
            .filter { it.flag != RowFlag.TaskDeleted }
            .sortedBy { it.start }
            .groupBy { checkNotNull(it.taskId) }

    /**
     * The block a row shows for `taskId` and how many other blocks the
     * task has; null if it has none.
     */
    fun row(taskId: String): RowTime? {
        val blocks = byTask[taskId] ?: return null
        // Blocks are ordered by start, so this is the earliest-starting block not yet ended. When
        // all have ended, the last one is shown.
        val shown = blocks.firstOrNull { checkNotNull(it.endTime).isAfter(now) } ?: blocks.last()
        return RowTime(checkNotNull(shown.startTime), checkNotNull(shown.endTime), blocks.size - 1)
    }

    /**
     * Every planner block for `taskId`, ordered by start; empty if it
     * has none.
     */
    fun drafts(taskId: String): List<BlockDraft> =
        (byTask[taskId] ?: emptyList())
            .map { block ->
                val start = checkNotNull(block.startTime)
                val end = checkNotNull(block.endTime)
                // readOnly is checked first, so a past day's blocks are never Ended or Running.
                val state = when {
                    // The card is for a day that isn't today: nothing
                    // is editable.
                    readOnly -> BlockState.ReadOnly
                    // Already behind us.
                    !end.isAfter(now) -> BlockState.Ended
                    // Ahead, but already underway.
                    !start.isAfter(now) -> BlockState.Running
                    else -> BlockState.Future
                }
                BlockDraft(block.blockId, start, end, state)
            }

    /**
     * The inline start–end fields are editable only on today's card and
     * before the task is done.
     */
    fun field(done: Boolean): TimeField =
        TimeField(canAdd = !readOnly && !done)

    companion object {
        /** New blocks start on a quarter hour. */
        private const val QUARTER = 15L

        /** Length of a new block without an estimate. */
        private const val DEFAULT_MINUTES = 30L

        /** The last minute of the day: the end for a new block that would
         *  otherwise run past midnight. */
        private val LAST: LocalTime = LocalTime.of(23, 59)
        // 1440 minutes.
        private const val MINUTES_A_DAY = 24 * 60L

        /**
         * Null unless the plan is confirmed for `day`. The card's times are
         * read in the plan's zone, else in the page's.
         */
        fun of(
            plan: PlanToday?,
            day: LocalDate,
            now: Instant,
            pageZone: ZoneId,
        ): PlanTimes? {
            // Returns null for a missing plan, an unconfirmed plan, or a plan for another day.
            val card = plan
                ?.takeIf { it.status == PlanStatus.Confirmed && it.day == day }
                ?.card
                ?: return null

            val zone = plan.zone ?: pageZone
            val nowTime = now.atZone(zone).toLocalTime()

            return PlanTimes(
                card = card,
                now = nowTime,
                // Read-only once the plan's day is no longer the date in
                // its zone.
                readOnly = plan.day != now.atZone(zone).toLocalDate(),
            )
        }

        /**
         * The earliest edge of a planned block still ahead of `now`, judged
         * in the plan's zone, else in the page's. Null if there is none.
         */
        fun nextBoundary(plan: PlanToday?, now: Instant, pageZone: ZoneId): Instant? {
            val card = plan
                ?.takeIf { it.status == PlanStatus.Confirmed }
                ?.card
                ?: return null

            val zone = plan.zone ?: pageZone

            return card.blocks
                .filter { it.taskId != null && it.flag != RowFlag.TaskDeleted }
                .flatMap { listOfNotNull(it.startTime, it.endTime) }
                .map { plan.day.atTime(it).atZone(zone).toInstant() }
                .filter { it.isAfter(now) }
                .minOrNull()
        }

        /**
         * The block to start from the picker's current time: it starts at
         * the next quarter hour after `now` (rounded to the minute) and
         * lasts the estimate, or a default length.
         */
        fun newBlock(now: LocalTime, estimateMin: Int?): BlockDraft {
            // Seconds are dropped, so 10:15:30 counts as 10:15 and gets a 10:30 start. At 10:07
            // the start is 10:15. Exactly on a quarter, the start moves 15 minutes later.
            val nowMin = now.truncatedTo(ChronoUnit.MINUTES)

            // The next quarter hour after now; if that wraps past midnight,
            // the start stays at now.
            val next = nowMin.plusMinutes(QUARTER - nowMin.minute % QUARTER)

            // LocalTime wraps at midnight, so a wrapped quarter hour lands before now. At 23:52
            // the next quarter is 00:00, so the start stays at 23:52.
            val start = if (next.isBefore(nowMin)) nowMin else next

            // A block that would run past midnight, or last a day or more,
            // ends at the day's last minute instead.
            val length = (estimateMin?.toLong() ?: DEFAULT_MINUTES)
            val candidate = start.plusMinutes(length)
            // A wrapped end is not after the start: 23:30 plus 45 minutes gives 00:15, so the end
            // becomes 23:59. An estimate of 0 also gives 23:59. plusMinutes works modulo a day, so
            // 1500 minutes from 10:00 would give 11:00; the length check catches that.
            val end = if (!candidate.isAfter(start) || length >= MINUTES_A_DAY) LAST else candidate
            return BlockDraft(blockId = null, start = start, end = end, state = BlockState.Future)
        }

        /**
         * What the lineup must write so the task ends up owning `draft`: its
         * new blocks to add, the original blocks to remove, and the kept ones
         * whose times moved.
         */
        fun edits(
            taskId: String,
            original: List<BlockDraft>,
            draft: List<BlockDraft>,
        ): List<BlockEdit> {
            val kept = draft.mapNotNull { it.blockId }.toSet()
            val removed = original.mapNotNull { it.blockId }
                .filter { it !in kept }
                .map { BlockEdit.Remove(it) }
            val originalById = original.associateBy { it.blockId }
            // Original blocks the draft keeps, but at other times.
            val moved = draft.mapNotNull { block ->
                val id = block.blockId ?: return@mapNotNull null
                // A draft id that is not among the originals yields neither a Move nor an Add.
                val was = originalById[id] ?: return@mapNotNull null
                if (was.start == block.start && was.end == block.end)
                    null
                else
                    BlockEdit.Move(id, block.start, block.end)
            }
            val added = draft.filter { it.blockId == null }
                .map { BlockEdit.Add(taskId, it.start, it.end) }
            // Removes come first, then moves, then adds.
            return removed + moved + added
        }

        /**
         * The indexes of the draft blocks that are new or changed and whose
         * end is not after `now`.
         */
        fun pastEnds(
            original: List<BlockDraft>,
            draft: List<BlockDraft>,
            now: LocalTime,
        ): Set<Int> {
            val wasAt = original.associateBy { it.blockId }
            return draft.indices.filterTo(mutableSetOf()) { i ->
                val block = draft[i]
                // A new block has no id, so `was` is null and the block always counts as changed.
                // The same holds for an id that is not among the originals.
                val was = block.blockId?.let(wasAt::get)
                (was?.start != block.start || was?.end != block.end) && !block.end.isAfter(now)
            }
        }
    }
}
