package app.friday.feature.goals

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.SheetHelp
import app.friday.feature.tasks.sheetSide
import java.time.LocalDate

// The goal card's content: the header, the hint and error lines, the sign-out note,
// the slots and the room switch.
@Composable
fun GoalCardBody(
    sheet: CardSheet,
    draft: GoalDraft,
    name: FieldText,
    picker: GoalPicker,
    words: GoalsWords,
    each: Int,
    day: LocalDate,
    actions: GoalSheetActions,
) {
    // The save lambda reads the draft through this state, so a Head that kept an older lambda
    // still saves the latest draft.
    val draftState = rememberUpdatedState(draft)
    val focus = remember { FocusRequester() }
    if (!sheet.edit) {
        // Runs once when the sheet opens for a new goal; edits never take focus.
        LaunchedEffect(Unit) { focus.requestFocus() }
    }
    val save = { actions.onSave(draftState.value) }
    app.friday.feature.tasks.Sheet(
        open = true,
        onDismiss = actions.onDismiss,
    ) {
        Column {
            Head(sheet, name, focus, actions, save)
            // Only the name is asked for while no target kind has been chosen yet.
            val nameOnly = draft.open && draft.by == By.None
            // The name hint is hidden while an error is shown, so only one help line sits under
            // the header.
            if (!sheet.edit && nameOnly && sheet.error == null) {
                SheetHelp(stringResource(R.string.goals_card_hint_name), top = 0.dp)
            }
            if (!sheet.edit) {
                Box(Modifier.padding(sheetSide, CardTop, sheetSide, CardBottom)) {
                    GoalCard(
                        preview(draft, each, day, stringResource(R.string.goals_name_ph)),
                        words,
                        surface = CardSurface.Sheet,
                    )
                }
            }
            // Copied to a local so the smart cast to non-null holds inside the block.
            val error = sheet.error
            if (error != null) {
                // The polite live region makes screen readers announce the error when it appears.
                SheetHelp(
                    stringResource(
                        when {
                            error == GoalError.Name -> R.string.goals_err_name
                            error == GoalError.KindFixed -> R.string.goals_kind_fixed_help
                            // Order matters: name and fixed-kind errors win. Any other error shows
                            // the target hint while no target value exists, and the target error
                            // once one does.
                            draft.targetValue == null -> R.string.goals_hint_target
                            else -> R.string.goals_err_target
                        },
                    ),
                    Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    error = true,
                    top = 0.dp,
                )
            }
            if (sheet.signedOut) {
                SheetHelp(stringResource(R.string.goals_signed_out), error = true, top = 0.dp)
            }
            Slots(draft, picker, words, actions)
            sheet.room?.let { RoomSwitchRow(it, actions.onRoom) }
        }
    }
}

/* Padding around the preview card. */
private val CardTop = 14.dp

private val CardBottom = 22.dp
