package app.friday.feature.notebook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.TextAction

// Reads the writer's cursor position from its state.
private fun cursorValue(cursor: State<Int>): Int = cursor.value

/**
 * Decoration around the writer's text field: shows the hint in the muted
 * colour while the text is empty, with the field itself drawn on top.
 */
@Composable
private fun writerBox(
    value: TextFieldValue,
    hint: String,
    style: TextStyle,
    muted: Color,
    inner: @Composable () -> Unit,
) {
    Box {
        // The hint is drawn first so the field lies on top of it, and it appears only while the
        // text is empty.
        if (value.text.isEmpty()) BasicText(hint, style = style.copy(color = muted))
        inner()
    }
}

/**
 * The formatting row that sits on the keyboard, with a Done action at its end.
 *
 * Its background is a plain square block in the ground or tile colour,
 * depending on whether the page is painted.
 */
@Composable
fun Toolbar(marks: MarkTools, onDone: () -> Unit, painted: Boolean, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val fill = if (painted) ColorRole.Ground else ColorRole.Tile

    // The insets padding comes before drawBehind, so the block fills only the row's own area above
    // the keyboard or navigation bar, not the inset space. The 12dp padding comes after, so it
    // sits inside the block. Because the keyboard padding is applied first, the navigation bar
    // padding adds only what the keyboard padding has not already covered.
    Row(
        modifier
            .fillMaxWidth()
            .imePadding()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .drawBehind { drawRect(palette.color(fill)) }
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolButton("•", stringResource(R.string.notebook_bullet), marks.onBullet, marks.bulletOn)
        ToolButton("1.", stringResource(R.string.notebook_numbered), marks.onNumber, marks.numberOn)
        ToolButton("B", stringResource(R.string.notebook_bold), marks.onBold, marks.boldOn)
        // Only this button overrides the style, so its label shows in italic.
        ToolButton(
            "I",
            stringResource(R.string.notebook_italic),
            marks.onItalic,
            marks.italicOn,
            style = FridayType.titleSmall.copy(fontStyle = FontStyle.Italic),
        )
        // Takes all leftover width, keeping Done at the row's end.
        Spacer(Modifier.weight(1f))
        TextAction(stringResource(R.string.notebook_done), onDone)
    }
}
