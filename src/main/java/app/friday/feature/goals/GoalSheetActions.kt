package app.friday.feature.goals

import app.friday.domain.work.TaskId

/**
 * The goal editor sheet's callbacks. The create-mode hooks default to no-ops so
 * callers that don't need them can leave them out.
 */
class GoalSheetActions(
    val onDraft: (GoalEdit) -> Unit,
    val onEachStep: (Int) -> Unit,
    val onDismiss: () -> Unit,
    val onSave: () -> Unit,
    val onArchive: () -> Unit,
    val onConfirmArchive: () -> Unit,
    val onKeep: () -> Unit,
    val onLinkQuery: (String) -> Unit,
    val onLinkToggle: (TaskId) -> Unit,
    // Create-mode wiring; defaults are no-ops.
    val onPicker: (GoalPicker) -> Unit = {},
    val onPickerClose: () -> Unit = {},
    val onRoom: (Boolean) -> Unit = {},
    val onCountStep: (Int) -> Unit = {},

    val focusName: Boolean = true,
)
