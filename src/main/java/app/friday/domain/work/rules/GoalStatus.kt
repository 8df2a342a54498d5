package app.friday.domain.work.rules

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkView
import java.time.LocalDate
import kotlin.comparisons.compareByDescending
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast
import kotlin.comparisons.thenBy

/**
 * Everything a goal shows, ready to paint of.
 *
 * Assemble with [of], keep board order with [order].
 */
data class GoalStatus(
    val goal: Goal,
    /** Units so far from progress rows. */
    val done: Int,
    /** Consecutive days. */
    val streak: Int,
    /** Units due today on the curve. Count goals only. */
    val expected: Double?,
    /** Whole units you are behind. Count goals only. */
    val behind: Int?,
    /** Target met: done for Count goals, streak for Streak goals. Open goals never. */
    val reached: Boolean,
    /** Count or Open goal past its deadline without being reached. */
    val ended: Boolean,
    /** No linked task that can still feed it. Open goals never. */
    val orphan: Boolean,
    /** What the goal adds up to today. */
    val today: TodayCount?,
    /** Last fourteen days, oldest first. Today has the last slot. */
    val days: List<Boolean>,
) {
    /** Needs you. */
    val decide: Boolean get() = reached || ended || orphan

    /** Not decided, with nothing outstanding. */
    val onTrack: Boolean get() = !decide && (behind ?: 0) == 0

    /** The headline number: the streak for streak goals, done otherwise. */
    val number: Int get() = when (goal.kind) {
        GoalKind.Streak -> streak
        GoalKind.Count, GoalKind.Open -> done
    }

    /** Whether the last of [days], today, is ticked. */
    val tickedToday: Boolean get() = days.lastOrNull() == true

    companion object {
        const val DAYS = 14

        /**
         * Assemble one status for [goal] as of [today].
         */
        fun of(goal: Goal, view: WorkView, today: LocalDate): GoalStatus {
            val progress = view.progress[goal.id]
            val linked = view.tasks.filter { it.goalId == goal.id }
            // A goal with no progress row reads as zero done and zero streak.
            val done = progress?.done ?: 0
            val streak = if (goal.kind == GoalKind.Streak) {
                // The longer of the progress streak and the one the linked
                // tasks give.
                maxOf(
                    progress?.streak ?: 0,
                    GoalNumbers.after(goal, view, today, linked.mapTo(HashSet()) { it.id }),
                )
            } else {
                progress?.streak ?: 0
            }
            val reached = when (goal.kind) {
                // A target of zero or less is reached at once.
                GoalKind.Count -> done >= goal.target
                GoalKind.Streak -> streak >= goal.target
                GoalKind.Open -> false
            }
            val deadline = goal.deadline
            // Only Count goals show pace.
            val expected = if (goal.kind == GoalKind.Count) progress?.expected else null
            // Non-Count goals get null here, which onTrack reads as zero behind.
            val behind = if (goal.kind == GoalKind.Count) progress?.behind else null
            // Streak goals never end. The check uses isBefore, so a goal due today is not ended
            // until tomorrow.
            val ended = goal.kind != GoalKind.Streak && !reached
                && deadline != null && deadline.isBefore(today)
            // A goal with no linked tasks at all is an orphan, because none() is true on an empty
            // list.
            val orphan = goal.kind != GoalKind.Open && !reached
                // A repeating task or an unfinished one can still feed the goal.
                && linked.none { it.repeat != null || it.doneAt == null }
            val todayCount = TodayCount.of(goal, view, today)
            // Slot order runs back = 13 down to 0, so the list holds the oldest day first and
            // today last, as tickedToday expects. A day before startsOn stays false even if a
            // linked task has a count on it.
            val days = run {
                // Off days count as gaps. The start date blanks the other
                // way, you were not yet.
                (DAYS - 1 downTo 0).map { back ->
                    val day = today.minusDays(back.toLong())
                    (goal.startsOn == null || !day.isBefore(goal.startsOn!!))
                        && linked.any { task -> view.countOn(task.id, day) > 0 }
                }
            }
            // reached, ended and orphan are all Boolean and passed by position, so the compiler
            // would not catch two of them being swapped.
            return GoalStatus(goal, done, streak, expected, behind, reached,
                ended, orphan, todayCount, days)
        }

        /**
         * The board's order: needs-you goals on top, then by deadline,
         * then by title.
         */
        fun order(statuses: List<GoalStatus>): List<GoalStatus> =
            statuses.sortedWith(
                compareByDescending<GoalStatus> { it.decide }
                    // Dated goals first, undated last.
                    .thenBy(nullsLast(naturalOrder())) { it.goal.deadline }
                    .thenBy { it.goal.title },
            )
    }
}
