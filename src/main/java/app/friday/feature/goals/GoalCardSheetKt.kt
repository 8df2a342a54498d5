package app.friday.feature.goals

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.rememberFieldText
import app.friday.feature.tasks.sheetFieldHeight
import app.friday.feature.tasks.takeCodePoints

@Composable
private fun TargetOptions(draft: GoalDraft, key: Any?, actions: GoalSheetActions) {
    // The target text is reset when the goal kind changes as well as when the key does.
    val target = rememberFieldText(key to draft.kind, draft.target)
    // Keyed only on key, so the unit text survives a change of goal kind.
    val unit = rememberFieldText(key, draft.unit)
    val focus = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the composable enters composition, so a later change of
    // key or kind does not refocus. It runs after the focusRequester modifier is attached.
    LaunchedEffect(Unit) {
        // Focus the empty target field once when the sheet asks for it.
        if (actions.focusName && draft.targetValue == null) {
            focus.requestFocus()
        }
    }
    Box(Modifier.padding(top = FieldsTop, bottom = FieldsBottom)) {
        TargetRow(
            {
                FridayTextField(
                    value = target.value,
                    onValueChange = { next -> targetEdit(target, actions, next) },
                    modifier = Modifier
                        .focusRequester(focus)
                        .heightIn(min = sheetFieldHeight)
                        .testTag("goals-target"),
                    placeholder = "120",
                    colors = TextFieldColors.sheet,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next,
                    ),
                )
            },
            {
                FridayTextField(
                    value = unit.value,
                    onValueChange = { next -> unitEdit(unit, actions, next) },
                    modifier = Modifier.heightIn(min = sheetFieldHeight),
                    placeholder = stringResource(R.string.goals_unit_ph),
                    colors = TextFieldColors.sheet,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { actions.onPickerClose() }),
                )
            },
        )
    }
}

private fun targetEdit(target: FieldText, actions: GoalSheetActions, next: TextFieldValue) {
    // Char.isDigit also accepts non-ASCII Unicode digits, so those reach the draft too. Signs and
    // decimal points are dropped, and clearing the field sends an empty string.
    target.edit(next, { it.filter(Char::isDigit) }) { actions.onDraft(GoalEdit.Target(it)) }
}

private fun unitEdit(unit: FieldText, actions: GoalSheetActions, next: TextFieldValue) {
    // Unit text is capped at 32 code points.
    unit.edit(next, { takeCodePoints(it, 32) }) { actions.onDraft(GoalEdit.Unit(it)) }
}
