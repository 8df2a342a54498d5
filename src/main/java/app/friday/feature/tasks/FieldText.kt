package app.friday.feature.tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Text field state whose edits can be clipped before they are taken.
 */
class FieldText(text: String) {
    var value by mutableStateOf(TextFieldValue(text, TextRange(text.length)))

    /**
     * Applies [next], clipped by [clip]. An unclipped edit keeps its cursor and
     * selection; a clipped one puts the cursor at the end. Calls [onText] when the
     * text changed.
     */
    fun edit(next: TextFieldValue, clip: (String) -> String = { it }, onText: (String) -> Unit) {
        val text = clip(next.text)
        // Edits that only move the selection leave the text unchanged, so [onText] is not called.
        val changed = text != value.text
        // A clipped edit's selection may point past the shorter text, so the cursor is put at its
        // end.
        value = if (text == next.text) next else TextFieldValue(text, TextRange(text.length))
        if (changed) onText(text)
    }
}

/**
 * A new key rebuilds the state, but a change to [text] alone does not.
 */
@Composable
internal fun rememberFieldText(key: Any?, text: String) = remember(key) { FieldText(text) }

/**
 * Keeps at most [max] code points, never splitting a surrogate pair.
 */
internal fun String.takeCodePoints(max: Int): String =
    if (codePointCount(0, length) <= max) this else substring(0, offsetByCodePoints(0, max))
