package app.friday.feature.talk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/** Widest a bubble grows, so a long line wraps instead of spanning the column. */
private val BubbleMax = 300.dp

/**
 * The person's own line, at the end of the column: an ink bubble (a sheet one while the look is
 * quiet). A message that was not sent says so and offers a retry of its client id.
 */
@Composable
internal fun UserBubble(row: TalkRow.Mine, onRetry: (String) -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current
    val said = stringResource(R.string.talk_a11y_you, row.text)
    // The text colour is read at draw time, so a palette animation does not recompose the bubble.
    val ink = remember(palette, look.quiet) { UserBubbleTextColor(palette, look.quiet) }
    Column(
        modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Box(
            Modifier
                .widthIn(max = BubbleMax)
                .surface(
                    palette,
                    20.dp,
                    quiet = { look.quiet },
                    fill = if (look.quiet) ColorRole.Sheet else ColorRole.SheetInk,
                    paint = paint,
                )
                .semantics { contentDescription = said }
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            BasicText(row.text, style = VoiceStyle, color = ink)
        }
        if (row.notSent) {
            Muted(stringResource(R.string.talk_not_sent))
            LinkAction(stringResource(R.string.talk_retry), Glyph.Reopen, trailing = false, onClick = { onRetry(row.clientId) })
        }
    }
}
