package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.friday.domain.work.GoalId

/** Opens the screen of the given goal. */
internal class GoalOpenAction(
    private val backStack: SnapshotStateList<Destination>,
) : (GoalId) -> Unit {
    /**
     * Wraps the goal in a Goal destination for backStack.open.
     */
    override fun invoke(goal: GoalId) {
        backStack.open(Destination.Goal(goal.value))
    }
}
