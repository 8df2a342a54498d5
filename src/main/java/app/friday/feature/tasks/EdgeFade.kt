package app.friday.feature.tasks

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Fades the edges that [scroll] can still scroll beyond.
 */
internal fun Modifier.edgeFades(scroll: ScrollState, length: Dp, horizontal: Boolean) =
    edgeFades(length, horizontal, { scroll.canScrollBackward }, { scroll.canScrollForward })

/** Fades the leading edge while [before] holds and the trailing edge while [after] holds. */
internal fun Modifier.edgeFades(
    length: Dp,
    horizontal: Boolean,
    before: () -> Boolean,
    after: () -> Boolean,
) = graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        // Content is drawn first so the DstIn masks below cut it, and the offscreen layer stops
        // them from also erasing what lies behind.
        drawContent()
        val fade = length.toPx()
        val end = if (horizontal) size.width else size.height
        // Reversed layouts swap the reading order's ends, so swap the edges.
        val flip = horizontal && layoutDirection == LayoutDirection.Rtl
        if (if (flip) after() else before()) fadeMask(horizontal, 0f, fade)
        // The gradient runs backward so its transparent stop is at the far edge: for a 500 px
        // height and a 24 px fade it spans 500 to 476.
        if (if (flip) before() else after()) fadeMask(horizontal, end, end - fade)
    }

/**
 * Past the stop the gradient clamps to black, which keeps the rest of the content.
 */
private fun ContentDrawScope.fadeMask(horizontal: Boolean, from: Float, to: Float) {
    val start = if (horizontal) Offset(from, 0f) else Offset(0f, from)
    val stop = if (horizontal) Offset(to, 0f) else Offset(0f, to)
    drawRect(
        brush = Brush.linearGradient(listOf(Color.Transparent, Color.Black), start, stop),
        blendMode = BlendMode.DstIn, // keeps content only where the gradient is opaque
    )
}
