/*
 * Turns an optional goal id into a page: no id gives null, a missing or archived goal gives Gone,
 * and any other goal gives Shown with its journal.
 */
package app.friday.feature.goals

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.WorkView
import app.friday.feature.tasks.Today

internal class BuiltPage : suspend (WorkView, Today, GoalId?) -> GoalPage? {
  override suspend fun invoke(view: WorkView, today: Today, id: GoalId?): GoalPage? =
    id?.let { target ->
      val goal: Goal? = view.goal(target)
      // An archived goal counts as gone, just like a missing one.
      if (goal == null || goal.archivedAt != null) {
        GoalPage.Gone(target, view.loaded)
      } else {
        GoalPage.Shown(GoalJournal.of(goal, view, today))
      }
    }
}
