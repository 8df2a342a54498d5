package app.friday.feature.goals

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.feature.tasks.ChipRow
import app.friday.feature.tasks.SheetChoice
import app.friday.feature.tasks.rememberFieldText
import app.friday.feature.tasks.sheetFieldHeight
import app.friday.feature.tasks.sheetSide

private val FieldsTop = 4.dp

private val FieldsBottom = 16.dp

/** Days for the streak kind. A shortcut row, the custom field opens below when asked for. */
@Composable
private fun ColumnScope.DaysOptions(draft: GoalDraft, key: Any, actions: GoalSheetActions) {
    val target = draft.targetValue
    // Any number outside the offered row counts as a custom choice.
    val customDays =
        draft.daysOther || (target != null && target !in GoalDraft.STREAK_DAYS)

    ChipRow(
        modifier = Modifier.padding(top = FieldsTop, bottom = FieldsBottom),
    ) {
        for (days in GoalDraft.STREAK_DAYS) {
            // A preset chip never lights while the custom choice is active, even if the typed
            // number matches it.
            SheetChoice(
                label = stringResource(R.string.goals_tok_days, days),
                selected = !customDays && target == days,
                onClick = remember(actions, days) { { actions.onDraft(GoalEdit.Days(days)) } },
            )
        }
        // Shows the chosen number once it is custom, e.g. a target of 45 that the row doesn't
        // offer reads as "45 days"; with no target it falls back to the generic "other" label.
        val customLabel = (target?.takeIf { customDays })
            ?.let { stringResource(R.string.goals_tok_days, it) }
            ?: stringResource(R.string.goals_days_other)
        SheetChoice(
            label = customLabel,
            selected = customDays,
            onClick = remember(actions) { { actions.onDraft(GoalEdit.DaysOther) } },
        )
    }

    // Opens only on the explicit flag, so a loaded off-row target marks the custom chip without
    // opening the field.
    if (draft.daysOther) {
        // Custom number field, focused on open when asked for, with the number pad and Done
        // closing the picker.
        val answer = rememberFieldText(key, draft.target)
        // Kept across recompositions so the request below reaches the same requester attached to
        // the field.
        val focus = remember { FocusRequester() }
        // Runs once when the field enters composition, so focus is not pulled back on later
        // recompositions.
        LaunchedEffect(Unit) { if (actions.focusName) focus.requestFocus() }
        Box(
            modifier = Modifier.padding(
                start = sheetSide,
                end = sheetSide,
                bottom = FieldsBottom,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            FridayTextField(
                value = answer.value,
                onValueChange = remember(answer, actions) {
                    { next: TextFieldValue ->
                        answer.value = next
                        // The local value keeps cursor and selection; only the raw text goes to
                        // the draft, on every keystroke.
                        actions.onDraft(GoalEdit.Target(next.text))
                    }
                },
                modifier = Modifier
                    .focusRequester(focus)
                    .heightIn(min = sheetFieldHeight)
                    .testTag("goals-target"),
                placeholder = stringResource(R.string.goals_lab_days),
                colors = TextFieldColors.sheet,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = remember<KeyboardActionScope.() -> Unit>(actions) { { actions.onPickerClose() } },
                ),
            )
        }
    }
}
