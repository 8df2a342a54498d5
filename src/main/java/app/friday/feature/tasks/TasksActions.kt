package app.friday.feature.tasks

import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * Every callback the tasks screen hands down to its compose children, bundled
 * into one parameter.
 */
class TasksActions(
    val onBack: () -> Unit,
    val onOpenGoals: () -> Unit,
    val onRingTap: (TaskId) -> Boolean,
    val onRingLongPress: (TaskId) -> Unit,
    val onRowText: (TaskId) -> Unit,
    val onToggleDone: () -> Unit,
    val onToggleRepeats: () -> Unit,
    val onAdd: (Boolean) -> Unit,
    val onUndo: () -> Unit,
    val sheet: SheetActions,
    val onScrolled: (Long) -> Unit = {},
    val onMoveTomorrow: (TaskId) -> Unit = {},
    // Opens the picked day.
    val onOpenDay: (LocalDate) -> Unit = {},
)
