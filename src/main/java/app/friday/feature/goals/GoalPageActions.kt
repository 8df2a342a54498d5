package app.friday.feature.goals

import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * Everything the page's headers and rows can do.
 *
 * @property onBack leaves the page.
 * @property onEdit edits this goal.
 * @property onRing taps a task's ring.
 * @property onRingLongPress long-presses a task's ring.
 * @property onAddTask adds a task to this goal.
 * @property onLink links a task to the goal.
 * @property onEachStep steps one member of an each-N goal by the given amount.
 * @property onNothingDue handles a day nothing was due.
 * @property onUndo undoes the page's last action.
 */
class GoalPageActions(
    val onBack: () -> Unit,
    val onEdit: () -> Unit,
    val onRing: (TaskId) -> Unit,
    val onRingLongPress: (TaskId) -> Unit,
    val onEditTask: (TaskId) -> Unit,
    val onOpenDay: ((LocalDate) -> Unit)?,
    val onAddTask: () -> Unit,
    val onLink: () -> Unit,
    val onEachStep: (EachTask, Int) -> Unit,
    val onNothingDue: (LocalDate) -> Unit,
    val onUndo: () -> Unit,
    val sheet: GoalSheetActions,
    /** Where focus lands when the page first draws. */
    val focus: PageFocus = PageFocus(),
)
