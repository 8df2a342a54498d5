package app.friday.feature.hub

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing

private fun isSearchFieldFocused(focused: MutableState<Boolean>): Boolean = focused.value

/**
 * Written from onFocusChanged, so the flag tracks this field's focus.
 */
private fun setSearchFieldFocused(focused: MutableState<Boolean>, value: Boolean) {
    focused.value = value
}

/**
 * The bar's one text field. Rebuilds its value with the cursor at the end when the parent's
 * query changes; otherwise keeps the live value so the IME's in-progress text is kept.
 */
@Composable
private fun RowScope.SearchFieldRow(
    query: String,
    onQuery: (String) -> Unit,
    onEnter: () -> Unit,
    focus: FocusRequester,
    name: String,
    body: TextStyle,
    muted: Color,
    ink: Color,
    typed: Boolean,
    focused: MutableState<Boolean>,
) {
    /* The first value puts the cursor at the end of a typed query, otherwise at its start. */
    var value by remember { mutableStateOf(TextFieldValue(query, TextRange(if (typed) query.length else 0))) }
    // Runs during composition: if the parent's query differs from the held text, e.g. cleared to
    // "" while "abc" is held, the value is replaced with the cursor at the end. Echoes of the
    // user's own typing match, so the selection and IME composition survive.
    if (value.text != query) value = TextFieldValue(query, TextRange(query.length))
    // Every change is stored, but only text changes are forwarded, so cursor moves and composing
    // updates never call onQuery.
    BasicTextField(
        value = value,
        onValueChange = {
            value = it
            if (it.text != query) onQuery(it.text)
        },
        modifier = Modifier
            .weight(1f)
            .onPreviewKeyEvent(remember(onEnter) { enterToSend(onEnter) })
            .padding(start = FieldTextGap, end = if (query.isEmpty()) FridaySpacing.l else 0.dp)
            .focusRequester(focus)
            .onFocusChanged { setSearchFieldFocused(focused, it.isFocused) }
            .semantics { contentDescription = name },
        textStyle = body.copy(color = ink),
        singleLine = true,
        cursorBrush = SolidColor(ink),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search, autoCorrectEnabled = false),
        decorationBox = { field ->
            Box(
                Modifier.heightIn(min = FridayDimens.touchTargetMin),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint follows the parent's query, not the local text, like the extra end
                // padding.
                if (query.isEmpty()) {
                    BasicText(
                        text = name,
                        style = body.copy(color = muted),
                        maxLines = 1,
                    )
                }
                // The decoration must call field() exactly once; drawn after the hint, the text
                // and cursor sit on top of it.
                field()
            }
        },
    )
}

@Composable
private fun todoState(state: TodoState): String = stringResource(
    when (state) {
        TodoState.Today -> R.string.hub_search_today
        TodoState.Late -> R.string.hub_search_late
        TodoState.Done -> R.string.hub_search_done
        TodoState.Undated -> R.string.hub_search_undated
        TodoState.Later -> R.string.hub_search_later
        TodoState.Repeats -> R.string.hub_search_repeats
    },
)
