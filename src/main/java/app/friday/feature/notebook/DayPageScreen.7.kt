package app.friday.feature.notebook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * Lays out the notebook page: the shown lines, the heading, and either the
 * editable writer or the read-only text.
 */
@Composable
private fun PageBody(
    page: PageUi,
    hasRows: Boolean,
    writing: Writing,
    actions: PageActions,
    onCall: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null page gives an empty list here instead of failing.
    val lines = HerLines.shown(page.page?.lines.orEmpty(), hasRows)

    // Her markings at the top; the page fills the screen beneath them.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // No band is drawn when no lines are shown.
        if (lines.isNotEmpty()) Band(lines)

        // Read once here, so the color lambda only looks up a role.
        val palette = FridayTheme.palette
        // Your writing.
        BasicText(
            text = stringResource(R.string.notebook_you),
            modifier = Modifier.padding(start = Side, top = 16.dp, end = Side, bottom = 4.dp)
                .semantics { heading() },
            style = FridayType.caption,
            color = { palette.color(ColorRole.Muted) },
        )
        CareAndError(page, onCall, Side, 16.dp)

        if (page.editing) {
            // Tap anywhere on the page below the text to write.
            val focus = remember { FocusRequester() }
            Writer(
                writing = writing,
                focus = focus,
                focusOnStart = actions.focus,
                type = PageStyle,
                bold = FontWeight.SemiBold,
                padding = PlainWriterPadding,
            )
            // The controller can be null, so tapToWrite receives it as it is.
            val keyboard = LocalSoftwareKeyboardController.current
            // weight(1f) gives this spacer all height left under the writer, so a tap anywhere
            // below the text lands here and moves focus into the writer through the shared
            // FocusRequester.
            Spacer(
                Modifier.weight(1f).fillMaxWidth().tapToWrite(focus, keyboard),
            )
        } else {
            // Reader takes the same weighted space, so switching modes keeps the page height; a
            // null page reads as empty text.
            Reader(
                text = page.page?.yourText.orEmpty(),
                onWrite = actions.onWrite,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
