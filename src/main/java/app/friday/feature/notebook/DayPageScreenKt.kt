package app.friday.feature.notebook

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

/**
 * Keeps a caret visible: once the field's text is laid out, brings the
 * caret line's rectangle, extended by [lineHeightPx] below, into view.
 */
internal suspend fun followCaret(
    target: Triple<TextLayoutResult?, Int, Int>,
    lineHeightPx: Float,
    follow: BringIntoViewRequester,
) {
    val (laid, cursor) = target
    val layout = laid ?: return
    // Clamps a stale cursor into the laid-out text, because out-of-range offsets would make the
    // layout lookups throw.
    val at = cursor.coerceIn(0, layout.layoutInput.text.text.length)
    val line = layout.getLineForOffset(at)
    val caret = layout.getCursorRect(at)
    // Keeps the caret's horizontal span but widens it to the whole line plus one more line height,
    // so the line below stays visible.
    follow.bringIntoView(
        caret.copy(
            top = layout.getLineTop(line),
            bottom = layout.getLineBottom(line) + lineHeightPx,
        ),
    )
}
