package app.friday.feature.notebook

import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.DayRows
import java.time.LocalDate

/** The day's task rows, read with the caller's clock. */
fun pageRows(view: WorkView, day: LocalDate, clock: DayClock): List<PageRow> =
    DayRows.of(view, day, clock.today, clock.zone, clock.wake).rows.map { row ->
        PageRow(
            key = row.task.id.value,
            title = row.task.title,
            done = row.done,
            count = row.count,
            state = row.state,
            colour = row.task.goalId?.let { goalId -> view.goal(goalId)?.colour },
        )
    }

/**
 * One slice per task: [done] of [count], clamped to 0..1; a zero count is read as one.
 */
fun ringShares(rows: List<PageRow>): List<RingShare> = rows.map {
    // A zero count divides by one, and the result is clamped to 0..1. For example, 3 done of 2
    // gives 1.5, shown as 1; 0 done of 0 gives 0.
    RingShare(colour = it.colour, fraction = (it.done.toFloat() / it.count.coerceAtLeast(1)).coerceIn(0f, 1f))
}
