package app.friday.feature.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/** The gap above the time-blocks label. */
private val RowGap = 0.dp

/**
 * The "When" panel: the date span whose toggle opens the day calendar
 * ([DateSpanRow]), the blocks-only toggle ([SheetSwitchRow]), the title field,
 * the time blocks ([BlockEditor]) and the custom fields with their add chip.
 */
@Composable
private fun WhenPanel(card: CardState, words: TasksWords, onDraft: (DraftEdit) -> Unit) {
    val draft = card.draft
    DateSpanRow(card.dateInput, card.datePanelOpen, card.multiDay, words, onDraft)
    SheetSwitchRow(
        label = stringResource(R.string.tasks_field_blocks_only),
        checked = draft.blocksOnly,
        toggle = remember(onDraft) { { onDraft(DraftEdit.BlocksOnly) } },
    )

    CardTextField(
        label = stringResource(R.string.tasks_field_task),
        text = draft.title,
        placeholder = stringResource(R.string.tasks_title_placeholder),
        focusOnEntry = card.focusTitle,
        modifier = Modifier.fillMaxWidth(),
        onTextChange = remember(onDraft) { { text: String -> onDraft(DraftEdit.Title(text)) } },
        testTag = "tasks-title",
    )

    BlockEditor(card, TimeField.of(card.editing, words), words, onDraft)

    val fields = draft.fields
    for ((i, field) in fields.withIndex()) {
        CustomFieldRow(
            field = field,
            index = i,
            json = card.fieldJson,
            errors = card.fieldErrors,
            words = words,
            onDraft = onDraft,
        )
        // A divider follows every field, including the last, so one always sits above the add
        // chip.
        SectionDivider()
    }
    SheetAddChip(
        label = stringResource(R.string.tasks_field_add),
        onClick = remember(onDraft) { { onDraft(DraftEdit.FieldAdd) } },
        modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.CenterStart),
        testTag = "task-field-add",
    )
}

/**
 * The time-blocks editor: an add button while there are no blocks, one chip row
 * per block followed by that block's error or status line ("End before start",
 * "End in the past", running, ended), and the time picker for the block end
 * being edited.
 */
@Composable
private fun BlockEditor(
    card: CardState,
    field: TimeField,
    words: TasksWords,
    onDraft: (DraftEdit) -> Unit,
) {
    // Which block's picker is open (`-1` when closed) and whether it edits the
    // end; saved so the picker survives configuration changes.
    val pickIndex = rememberSaveable { mutableIntStateOf(-1) }
    val pickEnd = rememberSaveable { mutableStateOf(false) }
    val blocks = card.draft.blocks
    val palette = FridayTheme.palette
    // Recomputed only when the palette instance changes.
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }

    Column(modifier = Modifier.testTag("tasks-blocks")) {
        SheetHelp(text = stringResource(R.string.tasks_lab_time), gapBefore = RowGap)
        // The add button appears only while there are no blocks.
        if (blocks.isEmpty()) {
            ChipRow(Modifier, false) {
                SheetButtonChip(
                    label = stringResource(R.string.tasks_time_add),
                    onClick = remember(onDraft) { { onDraft(DraftEdit.TimeAdd) } },
                    enabled = field.canAdd,
                )
            }
        }
        blocks.forEachIndexed { i, block ->
            ChipRow(Modifier, false) {
                blockChipContent(words, block, pickIndex, i, pickEnd, onDraft, muted)
            }
            when {
                // The first matching case wins, so each block shows at most one line: an order
                // error hides a past-end error, and either error hides the running or ended
                // status.
                block.endBeforeStart -> {
                    SheetHelp(stringResource(R.string.tasks_time_err_order), error = true, gapBefore = 0.dp)
                }
                // pastEnds holds block indices, so it is matched against i rather than the block.
                i in card.pastEnds -> {
                    SheetHelp(stringResource(R.string.tasks_time_err_past), error = true, gapBefore = 0.dp)
                }
                block.state == BlockState.Running -> {
                    SheetHelp(stringResource(R.string.tasks_time_running), gapBefore = 0.dp)
                }
                block.state == BlockState.Ended -> {
                    SheetHelp(stringResource(R.string.tasks_time_ended), gapBefore = 0.dp)
                }
            }
        }
        // getOrNull shows no picker while the index is -1 and also when a saved index no longer
        // points at a block, for example after blocks were removed while it was open.
        blocks.getOrNull(pickIndex.intValue)?.let { block ->
            val picked = pickIndex.intValue
            // The flag is read once so the title, the initial time and the confirmed edit all
            // refer to the same end of the block.
            val end = pickEnd.value
            // The confirm lambda is keyed on picked and end, so it is rebuilt when another block
            // or end is picked instead of sending the edit to a stale one.
            TaskTimePicker(
                title = stringResource(
                    if (end) R.string.tasks_time_end_title else R.string.tasks_time_start_title,
                ),
                initial = if (end) block.end else block.start,
                use24Hour = words.use24Hour,
                onConfirm = remember(pickIndex, onDraft, end, picked) {
                    { time ->
                        onDraft(DraftEdit.TimeSet(picked, end, time))
                        // Set after the edit is sent; this closes the picker.
                        pickIndex.intValue = -1
                    }
                },
                onDismiss = remember(pickIndex) { { pickIndex.intValue = -1 } },
            )
        }
    }
}
