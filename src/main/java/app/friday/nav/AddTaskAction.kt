/*
 * Implements the add-task callback for a goal: switches to Tasks and opens the add form prefilled
 * with the label, the goal and a daily repeat.
 */
package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.friday.domain.work.GoalId
import app.friday.domain.work.rules.Repeat
import app.friday.feature.tasks.AddPrefill

/** Opens Tasks with a daily task for the goal already filled in. */
internal class AddTaskAction(
    private val deps: RootDeps,
    private val backStack: SnapshotStateList<Destination>,
) : (GoalId, String) -> Unit {
    override fun invoke(goal: GoalId, label: String) {
        // When no tasks view model is present, the call does nothing, not even navigation.
        deps.tasksViewModel?.let { tasks ->
            backStack.open(Destination.Tasks)
            tasks.openAdd(
                AddPrefill(
                    label,
                    null,
                    null,
                    goal,
                    Repeat.Daily,
                ),
            )
        }
    }
}
