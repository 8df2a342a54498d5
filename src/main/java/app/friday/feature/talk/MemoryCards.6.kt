package app.friday.feature.talk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayTheme

// Small circular mark: a disc with a glyph on top, both faded when [faded] is set.
@Composable
private fun NoteMark(glyph: Glyph, faded: Boolean) {
    val p = FridayTheme.palette
    val paint = LocalChatPaint.current
    val ink = markInk(paint)
    Box(
        Modifier
            .size(32.dp)
            .drawBehind {
                // Fading sets the alpha to 0.45 outright instead of scaling it, so a faded disc
                // ignores whatever alpha markDisc returned.
                val disc = markDisc(p, paint, 0.18f).let { if (faded) it.copy(alpha = 0.45f) else it }
                drawCircle(disc)
                // Uses the same 0.45 as the disc so the glyph and disc fade together.
                drawGlyph(glyph, glyphSmall, p.color(ink).copy(alpha = if (faded) 0.45f else 1f))
            },
    )
}
