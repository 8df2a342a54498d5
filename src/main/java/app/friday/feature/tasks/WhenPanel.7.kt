package app.friday.feature.tasks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors

/** Width of the minutes estimate field. */
private val MinutesField = 130.dp

/**
 * Text field for the draft's minutes estimate; reports each focus change through onField.
 */
@Composable
private fun MinutesField(
    draft: TaskDraft,
    key: Any,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    // A null estimate shows as an empty field.
    val text = rememberFieldText(key, draft.estimateMin?.toString().orEmpty())
    // Read during composition so the Done action can clear focus, which also sends false to
    // onField through onFocusChanged.
    val focus = LocalFocusManager.current
    Box(
        modifier = Modifier.width(MinutesField),
        contentAlignment = Alignment.TopStart,
    ) {
        // Non-digits are dropped before the four-digit cap, so pasting "1a2345" keeps "1234"; the
        // largest value is 9999.
        FridayTextField(
            value = text.value,
            onValueChange = { next ->
                // Keep at most four digits.
                text.edit(next, transform = { raw -> raw.filter(Char::isDigit).take(4) }) {
                    actions.onDraft(DraftEdit.MinutesText(it))
                }
            },
            modifier = Modifier.heightIn(min = SheetFieldHeight)
                .onFocusChanged { onField(it.isFocused) }
                .testTag("tasks-minutes"),
            label = stringResource(R.string.tasks_lab_minutes),
            colors = TextFieldColors.sheet,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { focus.clearFocus() }),
        )
    }
}
