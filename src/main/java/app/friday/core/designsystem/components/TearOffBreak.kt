/*
 * Draws a full-width break row: a muted caption label, a dashed line filling the leftover width,
 * and an optional muted count, with two tinted circles placed just past the row's outer edges. All
 * painting happens in drawBehind lambdas, so palette colors are read at draw time. The label color
 * is cached per palette instance. Clearing semantics hides the whole row, label and count
 * included, from accessibility services.
 */
package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.RecompositionProbe

/** Labelled dashed separator with an optional count and edge notches. */
@Composable
fun TearOffBreak(
    label: String,
    modifier: Modifier = Modifier,
    count: String = "",
    height: Dp = FridayDimens.breakHeight,
    edgeInset: Dp = FridayDimens.rowInsetFromHillEdge,
    notches: Boolean = true,
) {
    RecompositionProbe("TearOffBreak")
    val palette = FridayTheme.palette
    // Keyed on palette, so the muted color is recomputed only when the palette instance changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    Row(
        // The notches are painted outside the row, edgeInset beyond each edge.
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .drawBehind {
                // Turning notches off skips only the painting; the row's size and layout stay the
                // same.
                if (!notches) return@drawBehind
                // This drawBehind sits before padding, so size spans the full row including
                // rowPaddingX. The radius is half of notchSize, so each circle's diameter equals
                // notchSize.
                val r = FridayDimens.notchSize.toPx() / 2f
                val cy = size.height / 2f
                val c = palette.color(ColorRole.Tint)
                drawCircle(c, radius = r, center = Offset(-edgeInset.toPx(), cy))
                // Mirrors the left notch: its center lies edgeInset to the right of the row's
                // outer edge.
                drawCircle(c, radius = r, center = Offset(size.width + edgeInset.toPx(), cy))
            }
            .padding(horizontal = FridayDimens.rowPaddingX)
            .clearAndSetSemantics { },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(BreakGap),
    ) {
        FridayText(text = label, style = FridayType.caption, color = muted)
        // weight(1f) makes the line take whatever width the label, the count and the spacedBy gaps
        // leave.
        Spacer(
            Modifier
                .weight(1f)
                .drawBehind {
                    // The dash lengths are converted to pixels at draw time. At density 2 this
                    // gives 9px on and 6px off, a 15px period. Phase 0 starts the pattern with a
                    // dash at the left end.
                    val dash = floatArrayOf(DashLength.toPx(), DashGap.toPx())
                    drawLine(
                        color = palette.color(ColorRole.Ink, alpha = BREAK_LINE_ALPHA),
                        start = Offset(0f, size.height / 2f),
                        end = Offset(size.width, size.height / 2f),
                        strokeWidth = BreakLineThickness.toPx(),
                        pathEffect = PathEffect.dashPathEffect(dash, 0f),
                    )
                },
        )
        // An empty count adds no child, so spacedBy adds no trailing gap and the line reaches the
        // row's end.
        if (count.isNotEmpty()) {
            FridayText(text = count, style = FridayType.captionTabular, color = muted)
        }
    }
}

private const val BREAK_LINE_ALPHA = 0.2f
private val BreakLineThickness = 1.5.dp
private val DashLength = 4.5.dp
private val DashGap = 3.dp
private val BreakGap = FridaySpacing.m
