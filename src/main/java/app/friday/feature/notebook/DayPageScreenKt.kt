/*
 * Provides the day page's writing field and a helper that keeps a caret in view. Writer wraps a
 * BasicTextField. Each edit passes through PageMarks.continueList and PageMarks.fits before
 * reaching the Writing callback, and the shown text is styled by a PageMarks visual
 * transformation. Each new text layout is stored in state, and a flow over that layout, the
 * selection end and the keyboard's bottom inset asks for the cursor rectangle, plus CursorRoom
 * below it, to be brought into view. followCaret makes a similar request from a layout and cursor
 * triple, stretching the rectangle to the whole caret line plus one extra line height.
 */
package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.tabMovesFocus
import kotlinx.coroutines.flow.collectLatest

/**
 * Keeps a caret visible: once the field's text is laid out, brings the
 * caret line's rectangle, extended by [lineHeightPx] below, into view.
 */
internal suspend fun followCaret(
    target: Triple<TextLayoutResult?, Int, Int>,
    lineHeightPx: Float,
    follow: BringIntoViewRequester,
) {
    // Only the first two parts of the triple are read; the third is ignored here.
    val (laid, cursor) = target
    val layout = laid ?: return
    // Clamping keeps the offset inside the laid-out text. For example, a cursor of 12 on a
    // 10-character layout becomes 10.
    val at = cursor.coerceIn(0, layout.layoutInput.text.text.length)
    val line = layout.getLineForOffset(at)
    val caret = layout.getCursorRect(at)
    // The caret rectangle supplies the horizontal extent, while its top and bottom are replaced by
    // the line's own bounds.
    follow.bringIntoView(
        caret.copy(
            top = layout.getLineTop(line),
            bottom = layout.getLineBottom(line) + lineHeightPx,
        ),
    )
}

// The writing area of the day page: a text field that keeps its cursor in view above the keyboard.
@Composable
internal fun Writer(
    writing: Writing,
    focus: FocusRequester,
    focusOnStart: Boolean,
    type: TextStyle,
    bold: FontWeight,
    padding: PaddingValues,
    modifier: Modifier = Modifier
) {
    val value = writing.value
    val onValue = writing.onValue
    val palette = FridayTheme.palette
    val ink = Color(palette.target[ColorRole.Ink].argb)
    val muted = Color(palette.target[ColorRole.Muted].argb)
    // The style and the transform are remembered against their inputs, so they are rebuilt only
    // when the colours, type or bold weight change.
    val style = remember(type, ink) { type.copy(color = ink) }
    val transform = remember(muted, bold) {
        PageMarks.editor(muted.copy(alpha = 0.5f), bold)
    }
    // Keyed on the requester, so the initial focus request runs once per requester; runCatching
    // absorbs any failure if the requester cannot take focus yet.
    LaunchedEffect(focus) {
        if (focusOnStart) runCatching { focus.requestFocus() }
    }

    // Keep the cursor in view, with some room below it, whenever the text,
    // the cursor or the keyboard height changes.
    val follow = remember { BringIntoViewRequester() }
    // Filled by onTextLayout; because it is snapshot state, each new layout re-triggers the flow
    // below.
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Lets the long-running effect read the current selection end without being restarted.
    val cursor = rememberUpdatedState(value.selection.end)
    val density = LocalDensity.current
    val keyboard = WindowInsets.ime
    val room = with(density) { CursorRoom.toPx() }
    LaunchedEffect(follow, density, room) {
        // The keyboard inset is read only so that a change in keyboard height emits again, and
        // collectLatest drops a pending request when newer values arrive.
        snapshotFlow { Triple(layout.value, cursor.value, keyboard.getBottom(density)) }
            .collectLatest { (result, at, _) ->
                val text = result ?: return@collectLatest
                // The selection end can be ahead of the last layout, so it is clamped to that
                // layout's text length.
                val box = text.getCursorRect(at.coerceIn(0, text.layoutInput.text.length))
                follow.bringIntoView(box.copy(bottom = box.bottom + room))
            }
    }

    // The same string serves as the visible placeholder and the field's accessibility description.
    val hint = stringResource(R.string.notebook_write_hint)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 240.dp)
            .padding(padding),
        contentAlignment = Alignment.TopStart
    ) {
        // Each change is first offered to PageMarks.continueList with the previous value. The
        // continued version is kept only if PageMarks.fits accepts its text; otherwise the raw
        // edit is passed on unchanged.
        BasicTextField(
            value = value,
            onValueChange = { next ->
                // Continue a list on enter, but only keep the continued text if it still fits.
                val listed = PageMarks.continueList(value, next)
                onValue(if (PageMarks.fits(listed.text)) listed else next)
            },
            modifier = Modifier
                .fillMaxWidth()
                .tabMovesFocus()
                .focusRequester(focus)
                .bringIntoViewRequester(follow)
                .semantics { contentDescription = hint },
            textStyle = style,
            visualTransformation = transform,
            onTextLayout = { layout.value = it },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            cursorBrush = SolidColor(ink),
            decorationBox = { inner ->
                // Shows the hint while the page is empty.
                Box(
                    Modifier
                        .fillMaxWidth()
                ) {
                    // The hint is placed before the inner field, so it sits underneath the caret.
                    if (value.text.isEmpty()) {
                        BasicText(
                            text = hint,
                            style = style.copy(color = muted)
                        )
                    }
                    // The editable text and caret appear only through this call.
                    inner()
                }
            }
        )
    }
}
