package app.friday.feature.hub

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.GoalStatus

import java.time.LocalDate

/** How many goals are active, and how many of them are behind. */
data class GoalsCount(val active: Int, val behind: Int) {
    companion object {
        fun of(view: WorkView, today: LocalDate): GoalsCount {
            // Archived goals and OPEN goals don't count here.
            val states = view.goals.filter { it.archivedAt == null && it.kind != GoalKind.Open }
                .map { GoalStatus.of(it, view, today) }
                .filterNot { it.decide }   // a goal that needs the user's call isn't counted
            // Both counts leave out goals awaiting the user's call, so behind never exceeds
            // active. A null behind counts as not behind.
            return GoalsCount(
                active = states.size,
                behind = states.count { (it.behind ?: 0) > 0 },
            )
        }
    }
}
