package app.friday.feature.notebook

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.data.notebook.PageLine
import app.friday.core.designsystem.FridayTheme
import app.friday.feature.talk.HelplineCard

private val BandRadius = 22.dp
private val ClipStroke = 1.2.dp

/** The band behind a day's lines: a rounded tile fill, with the clip path stroked over the content. */
@Composable
private fun Band(lines: List<PageLine>) {
    val palette = FridayTheme.palette
    HerLinesBlock(
        lines = lines,
        compact = false,
        modifier =
            Modifier
                .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                .fillMaxWidth()
                .drawBehind {
                    drawRoundRect(
                        color = palette.color(ColorRole.Tile),
                        cornerRadius = CornerRadius(BandRadius.toPx()),
                    )
                }
                .drawWithCache {
                    // Built inside drawWithCache so the path and stroke are rebuilt only when the
                    // size or read state changes, not on every frame.
                    val clip = clipPath(this)
                    val rim =
                        Stroke(
                            width = ClipStroke.toPx(),
                            cap = StrokeCap.Round,
                        )
                    onDrawWithContent {
                        drawContent()
                        // Stroked after drawContent so the clip outline sits on top of the lines
                        // rather than under them.
                        drawPath(clip, palette.color(ColorRole.Body), style = rim)
                    }
                }
                .padding(16.dp),
    )
}

/** Tapping anywhere requests focus for the field and shows the keyboard. */
fun Modifier.tapToWrite(
    focus: FocusRequester,
    keyboard: SoftwareKeyboardController?,
): Modifier =
    pointerInput(focus, keyboard) {
        detectTapGestures(
            onTap = {
                runCatching { focus.requestFocus() }
                keyboard?.show()
            },
        )
    }

/** The helpline card and care note when the page calls for care, then any write error. */
@Composable
fun CareAndError(
    page: PageUi,
    onCall: () -> Unit,
    textSide: Dp,
    cardSide: Dp,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (page.care) {
            HelplineCard(
                onCall = onCall,
                modifier = Modifier.padding(horizontal = cardSide, vertical = 8.dp),
            )
            Muted(
                text = stringResource(R.string.notebook_care),
                modifier = Modifier.padding(horizontal = textSide),
            )
        }
        page.error?.let { why ->
            Muted(
                text =
                    when (why) {
                        WriteError.Offline -> stringResource(R.string.notebook_offline)
                        else -> stringResource(R.string.notebook_failed)
                    },
                modifier = Modifier.padding(horizontal = textSide, vertical = 4.dp),
            )
        }
    }
}
