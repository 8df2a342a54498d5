package app.friday.feature.tasks

/**
 * The edit sheet's action bundle: callbacks and one flag, no state.
 */
class SheetActions(
    val onDraft: (DraftEdit) -> Unit,
    val onPicker: (Picker?) -> Unit,
    /** Called when a picker closes; does nothing by default. */
    val onPickerClose: () -> Unit = {},
    val onCountStep: (Int) -> Unit,
    val onDismiss: () -> Unit,
    val onSave: () -> Unit,
    val onDelete: () -> Unit,
    val onConfirmDelete: () -> Unit,
    val onKeep: () -> Unit,
    val openLink: (String) -> Unit,
    /** Focus the title field on open. */
    val focusTitle: Boolean = true,
    val onNewGoal: ((String) -> Unit)? = null,
)
