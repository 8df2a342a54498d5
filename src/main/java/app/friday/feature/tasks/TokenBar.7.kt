package app.friday.feature.tasks

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val OpenRing = 1.5.dp
private val OpenGap = 3.5.dp
private val OpenDash = 3.dp

/** Remembers the tallest soft-keyboard height seen so far, falling back to [PanelFallback]
 *  until the keyboard has been shown. */
@Composable
fun rememberPanelHeight(): Dp {
    val density = LocalDensity.current
    // Raw pixels; 0 means no keyboard seen yet. Saveable, so it survives configuration changes.
    var last by rememberSaveable { mutableIntStateOf(0) }
    val ime = WindowInsets.ime.getBottom(density)
    // The height only grows, so when the keyboard closes and the inset drops to 0 the panel keeps
    // its last open size instead of collapsing.
    if (ime > last) last = ime
    return if (last > 0) with(density) { last.toDp() } else PanelFallback
}

/** A pill-shaped ring stroked just outside the drawing bounds, optionally dashed. */
private fun DrawScope.openRing(color: Color, dashed: Boolean = false) {
    val ring = OpenRing.toPx()
    // The stroke is centred on the path, so half its width is added. With a 1.5dp ring and 3.5dp
    // gap, the path sits 4.25dp out and its inner edge 3.5dp out.
    val gap = OpenGap.toPx() + ring / 2f
    val dash = OpenDash.toPx()
    drawRoundRect(
        color = color,
        topLeft = Offset(-gap, -gap),
        size = Size(size.width + 2f * gap, size.height + 2f * gap),
        cornerRadius = CornerRadius(size.height / 2f + gap),
        style = Stroke(
            width = ring,
            pathEffect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(dash, dash), 0f) else null,
        ),
    )
}

private val PanelFallback = 330.dp
