package app.friday.core.blocker

import app.friday.domain.plan.PlanTimeline
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.RowFlag
import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * Today's plan, the per-task counts read for its day, and [wins], the task ids
 * whose counts changed. Advancing it by one observed change is [next]; [start]
 * is the empty state.
 */
data class PhoneCounts(
    /** The plan the counts were read against. */
    val plan: PlanToday?,
    /** Per task: today's count and whether it is done; null before the first read. */
    val counts: Map<String, Pair<Int, Boolean>>?,
    /** Task ids whose count or done flag changed. */
    val wins: Set<String>,
) {
    /** Take one observed change: the plan, then the reads that arrive beside it. */
    fun next(
        today: PlanToday?,
        ticks: Map<TaskId, Map<LocalDate, Int>>,
        done: Set<String>,
    ): PhoneCounts {
        // With no plan there is no day, so the counts become an empty map, and every task in the
        // previous read then compares as changed, or as agreeing if a later read has the same day.
        val day = today?.day
        // Today's count and done flag for every task seen in either read.
        val now =
            if (day == null) {
                emptyMap()
            } else {
                (ticks.keys.map { taskId -> taskId.value } + done).associateWith { taskId ->
                    (ticks[TaskId(taskId)]?.get(day) ?: 0) to (taskId in done)
                }
            }
        // A different plan instance is a new answer; earlier counts are only
        // compared when they were read for the same day.
        val newAnswer = today !== plan
        // Counts from another day, or from no plan, are dropped, so a day rollover yields no
        // changes instead of marking every task as changed.
        val before = counts?.takeIf { plan?.day == day }
        // Tasks whose count or done flag differs from the previous read.
        val changed =
            if (before == null) {
                // A first read or a new day adds no wins. Only a later read for the same day can
                // add them.
                emptySet()
            } else {
                (before.keys + now.keys).filter { task ->
                    (before[task] ?: NONE) != (now[task] ?: NONE)
                }.toSet()
            }
        // On a new answer, drop the wins whose rows already agree with the
        // blocks [PlanTimeline.doneBlocks] counts as done.
        val kept = if (newAnswer && today != null) wins.filterNot { agrees(today, it, ticks, done) }.toSet() else wins
        // Wins accumulate until a new answer shows their rows agree, so a win persists across
        // reads of the same plan.
        return PhoneCounts(today, now, kept + changed)
    }

    private fun agrees(
        today: PlanToday,
        task: String,
        ticks: Map<TaskId, Map<LocalDate, Int>>,
        done: Set<String>,
    ): Boolean {
        // With no card every win agrees, so a new plan without a card clears all wins.
        val card = today.card ?: return true
        // A task with no rows agrees, because all() on an empty list is true.
        val rows = card.blocks.filter { block -> block.taskId == task }
        val phone =
            PlanTimeline.doneBlocks(card, { t -> ticks[TaskId(t)]?.get(today.day) ?: 0 }, done)
        // A row agrees when its Done flag matches whether the timeline counts its block as done.
        return rows.all { row -> (row.flag == RowFlag.Done) == (row.blockId in phone) }
    }

    /**
     * A task missing from a read compares as 0 to false. So a task first read with count 0 and not
     * done is not a change.
     */
    companion object {
        /** The empty state: no plan, no counts, no wins. */
        val start = PhoneCounts(null, null, emptySet())

        /** Count and done flag of a task missing from a read. */
        private val NONE: Pair<Int, Boolean> = 0 to false
    }
}
