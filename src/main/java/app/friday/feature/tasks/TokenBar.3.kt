package app.friday.feature.tasks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.tabMovesFocus

/**
 * Text field whose text and cursor both use the SheetInk colour; each edit goes through state.edit
 * with clip and onText.
 */
@Composable
internal fun QuickField(
    state: FieldText,
    onText: (String) -> Unit,
    placeholder: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    maxLines: Int = 1,
    clip: (String) -> String = { it },
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    val palette = FridayTheme.palette
    val inkArgb = palette.target[ColorRole.SheetInk]
    // Keyed on style and the ink value, so the line-box style is rebuilt only when either changes.
    val textStyle = remember(style, inkArgb) { style.lineBox().copy(color = Color(inkArgb)) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }

    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Single-line mode applies only when maxLines is 1; larger values let text wrap. The
        // placeholder doubles as the content description.
        BasicTextField(
            value = state.value,
            onValueChange = { state.edit(it, clip, onText) },
            modifier = fieldModifier.tabMovesFocus().fillMaxWidth().cssLines(style)
                .semantics { contentDescription = placeholder },
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = maxLines == 1,
            maxLines = maxLines,
            cursorBrush = SolidColor(Color(inkArgb)),
            decorationBox = { inner ->
                quickFieldInner(state, placeholder, style, muted, inner)
            },
        )
    }
}
