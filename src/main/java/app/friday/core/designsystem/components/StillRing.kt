/*
 * Draws a ring gauge for a daily count, or a missed ring instead. It clamps the inputs, sizes an
 * outer box to the requested size and draws an inner box at the fixed design size, scaled by a
 * graphics layer so stroke widths shrink or grow with it. Children's semantics are cleared, so
 * only the given description is exposed.
 */
package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme

/**
 * A ring gauge of today's count: [done] out of [count], or a missed ring when [missed] is set.
 */
@Composable
fun StillRing(
    count: Int,
    done: Int,
    modifier: Modifier = Modifier,
    accent: Color? = null,
    missed: Boolean = false,
    size: Dp = FridayDimens.checkSize,
    ground: Color = Color.Unspecified,
    contentDescription: String? = null,
) {
    val p = FridayTheme.palette
    // A count of zero or less becomes 1; for example, count 0 with done 3 gives total 1 and shown
    // 1.
    val total = count.coerceAtLeast(1)
    val shown = done.coerceIn(0, total)
    // Draw at the design size, then scale to the requested size.
    val scale = size / FridayDimens.checkSize
    Box(
        modifier.size(size).clearAndSetSemantics {
            contentDescription?.let { this.contentDescription = it }
        },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .requiredSize(FridayDimens.checkSize)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .drawBehind {
                    if (missed) {
                        // Inside drawBehind, size is the draw area, so this radius keeps a stroke
                        // of width w inside it.
                        val w = checkRing.toPx()
                        drawMissedRing(
                            p.color(ColorRole.Late),
                            (this.size.minDimension - w) / 2f,
                            w,
                        )
                    } else {
                        drawRestRing(
                            p, shown, total,
                            fill = if (shown >= total) 1f else 0f,
                            pop = 1f,
                            accent = accent,
                            ground = ground.takeIf { it != Color.Unspecified },
                        )
                    }
                },
        )
    }
}
