/*
 * Builds the tasks screen state by unpacking the nested plan/hours/extras pair, deriving plan
 * times from the current clock and zone, and passing everything to TasksUiMapper.
 */
package app.friday.feature.tasks

import app.friday.domain.plan.PlanToday
import app.friday.domain.work.WorkView

class TasksUiBuilder(private val model: TasksViewModel) {
    fun build(
        view: WorkView,
        today: Today,
        local: LocalUi,
        waiting: Boolean,
        pair: Pair<Pair<PlanToday?, Boolean?>, PageExtras>,
    ): TasksUi {
        val plan = pair.first
        val extra = pair.second
        // Stores today on the shared model before reading model.now(), so later model calls see
        // this date.
        model.today = today
        val planned = plan.first
        val hours = plan.second
        val times = PlanTimes.of(planned, today.date, model.now(), today.zone)
        return TasksUiMapper.map(view, today, local, waiting, times, hours, extra)
    }
}
