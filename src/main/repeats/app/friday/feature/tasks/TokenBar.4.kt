/*
 * Defines shared padding for title and note rows, and a private single-line text field that asks
 * for focus when it first enters composition and scrolls itself into view each time it gains
 * focus. While the text is empty, the field shows a muted placeholder. The caller owns the
 * FieldText state: edits go out through onValue, and both the Go and Done keyboard actions call
 * onAction.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Both rows share a 16dp horizontal inset; titles sit tighter vertically (2dp) than notes (4dp).
 */
val TitlePadding = Modifier.padding(horizontal = 16.dp, vertical = 2.dp)
val NotePadding = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)

@Composable
private fun QuickField(
    state: FieldText,
    placeholder: String,
    modifier: Modifier,
    style: TextStyle,
    muted: ColorProducer,
    imeAction: ImeAction,
    onValue: (FieldText) -> Unit,
    onAction: () -> Unit,
) {
    // Remembered so recompositions keep the same requester that the focusRequester modifier below
    // is attached to.
    val focusRequester = remember { FocusRequester() }
    val bringIntoView = remember { BringIntoViewRequester() }
    // bringIntoView is a suspend call, so the focus callback needs a scope tied to this
    // composition.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so focus is requested once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    BasicTextField(
        value = state,
        onValueChange = onValue,
        modifier = modifier
            .bringIntoViewRequester(bringIntoView)
            .onFocusEvent { event ->
                if (event.isFocused) scope.launch { bringIntoView.bringIntoView() }
            }
            .focusRequester(focusRequester),
        textStyle = lineBox(style),
        singleLine = true,
        cursorBrush = SolidColor(Md.text),
        keyboardOptions = KeyboardOptions(imeAction = imeAction),
        keyboardActions = KeyboardActions(
            onGo = { onAction() },
            onDone = { onAction() },
        ),
        // Placeholder is drawn underneath the field content while the text is empty.
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.TopStart) {
                // Reads the text inside state.value, so a blank string of spaces still hides the
                // placeholder.
                if (state.value.text.isEmpty()) {
                    BasicText(
                        text = placeholder,
                        style = lineBox(style).copy(fontWeight = FontWeight.Medium),
                        color = muted,
                    )
                }
                // Called in both branches, so the cursor and input stay live while the placeholder
                // shows.
                inner()
            }
        },
    )
}
