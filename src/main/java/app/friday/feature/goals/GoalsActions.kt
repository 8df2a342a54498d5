package app.friday.feature.goals

import app.friday.domain.work.GoalId

/**
 * The callbacks the goals screen needs from its host, bundled as one value.
 */
class GoalsActions(
    val onBack: () -> Unit,
    val onNew: () -> Unit,
    val onCard: (GoalId) -> Unit,
    val onCardAction: (GoalId, CardAction) -> Unit,
    val onAddTask: (GoalId, String) -> Unit,
    val onToggleArchived: () -> Unit,
    val onUndo: () -> Unit,
    val sheet: GoalSheetActions,
    /** Marks a goal done; the default never succeeds and returns false. */
    val onStamp: suspend (GoalId) -> Boolean = { false },
)
