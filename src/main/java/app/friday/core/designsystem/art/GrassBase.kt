package app.friday.core.designsystem.art

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** Paw shadow opacity. */
private const val PAW_SHADOW = 0.32f

/** Ellipse shadow opacity by day. */
private const val SHADOW_DAY = 0.3f

/** Ellipse shadow opacity at night. */
private const val SHADOW_NIGHT = 0.2f

/** Position of the middle stop of the soft ellipse gradient. */
private const val SOFT_MID = 0.5f

/** Opacity factor at the middle stop of the soft ellipse gradient. */
private const val SOFT_MID_ALPHA = 0.55f

/** Grass base: the ellipse shadow and the paw shadows, then the tufts (with an optional wind
 *  sway) faded at the rim and at the sides. The inputs are lambdas, read at draw time. */
@Composable
fun GrassBase(
    layout: GrassBaseLayout,
    night: Boolean,
    tufts: () -> List<Pair<ImageBitmap, Float>>,
    modifier: Modifier = Modifier,
    motion: SceneMotion? = null,
    pawsShown: () -> Float = { 1f },
) {
    // This is called even when motion is null, so the composable's remembered state stays in the
    // same order if motion is switched on or off.
    val wind = rememberSceneWind()
    // Subtracting the box's top-left moves layout coordinates into this box's space. With box.left
    // = 40, a layout x of 40 draws at x = 0.
    val origin = Offset(-layout.box.left, -layout.box.top)
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Spacer(
            Modifier.fillMaxSize().drawBehind {
                val paws = pawsShown().coerceIn(0f, 1f)
                softEllipse(layout.shadow.translate(origin), if (night) SHADOW_NIGHT else SHADOW_DAY)
                // Paw visibility scales PAW_SHADOW, so 0.5 shown gives an opacity of 0.16.
                if (paws > 0f) drawPawShadows(layout, origin, alpha = paws)
            },
        )
        // Offscreen layer so the tuft fade's DstIn and Clear only touch the tufts.
        Spacer(
            Modifier.fillMaxSize()
                .then(
                    if (motion == null) {
                        Modifier
                    } else {
                        Modifier.sceneWind(wind, motion) {
                            val mask = TuftWind.mask
                            // Mask offset: the negated tuft position within this box.
                            WindTarget(
                                mask,
                                Offset(
                                    -(layout.tuft.left + origin.x),
                                    -(layout.tuft.top + origin.y),
                                ),
                                layout.tuft.size,
                                edge = true,
                            )
                        }
                    },
                )
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawBehind { drawTufts(layout, origin, tufts()) },
        )
    }
}

/** The paw shadows on their own. Level and visibility are lambdas read at draw time; nothing is
 *  drawn while hidden. */
@Composable
fun PawShadows(
    layout: GrassBaseLayout,
    modifier: Modifier = Modifier,
    level: () -> Float = { 0f },
    shown: () -> Float = { 1f },
) {
    val origin = Offset(-layout.box.left, -layout.box.top)
    Spacer(
        modifier.drawBehind {
            val alpha = shown().coerceIn(0f, 1f)
            // Clamping level keeps each lift within that paw's offset from the first paw.
            if (alpha > 0f) drawPawShadows(layout, origin, level().coerceIn(0f, 1f), alpha)
        },
    )
}

/** Every paw but the first rises by its offset from the first paw, scaled by [level]. */
private fun DrawScope.drawPawShadows(
    layout: GrassBaseLayout,
    origin: Offset,
    level: Float = 0f,
    alpha: Float = 1f,
) {
    // When there are no paws, this falls back to 0, but the loop then draws nothing.
    val seated = layout.paws.firstOrNull()?.top ?: 0f
    layout.paws.forEachIndexed { i, paw ->
        val lift = if (i == 0) 0f else (paw.top - seated) * level
        // Lift is subtracted from y, so paws move up. With a paw top of 120, a seated top of 100
        // and a level of 0.5, the paw rises 10 px.
        softEllipse(paw.translate(origin.x, origin.y - lift), PAW_SHADOW * alpha)
    }
}

/** Radial-gradient shadow squashed vertically into [rect]. Skips empty rects. */
private fun DrawScope.softEllipse(rect: Rect, alpha: Float) {
    val radiusX = (rect.right - rect.left) / 2f
    // This also guards the height / width scale below against a division by zero.
    if (radiusX <= 0f || rect.bottom - rect.top <= 0f) return
    val c = rect.center
    // Squash the circle vertically by height / width about the centre.
    scale(1f, (rect.bottom - rect.top) / (rect.right - rect.left), c) {
        // The circle's radius is half the width, and the vertical scale turns it into an ellipse
        // filling the rect. For an 80 x 20 rect, the radius is 40 and the scale is 0.25, giving
        // half-axes of 40 and 10.
        drawCircle(
            brush = Brush.radialGradient(
                0f to Color.Black.copy(alpha = alpha),
                SOFT_MID to Color.Black.copy(alpha = alpha * SOFT_MID_ALPHA),
                1f to Color.Transparent,
                center = c,
                radius = radiusX,
            ),
            radius = radiusX,
            center = c,
        )
    }
}

/** Draws the tufts into the tuft rect, then masks them: a vertical fade towards the rim line,
 *  everything below it cleared, and a fade at both sides. Fade lines are in layout coordinates
 *  shifted by [origin]. */
private fun DrawScope.drawTufts(
    layout: GrassBaseLayout,
    origin: Offset,
    tufts: List<Pair<ImageBitmap, Float>>,
) {
    // Returning here also skips the mask passes, since there is nothing for them to act on.
    if (tufts.isEmpty()) return // nothing to draw
    val tuft = layout.tuft.translate(origin)
    // drawImage takes integer offsets and sizes, so the tuft rect is rounded to whole pixels.
    val off = IntOffset(tuft.left.roundToInt(), tuft.top.roundToInt())
    val size = IntSize(
        (tuft.right - tuft.left).roundToInt(),
        (tuft.bottom - tuft.top).roundToInt(),
    )
    // Every tuft fills the same rect and is stacked in list order, each with its own alpha.
    tufts.forEach { (tuft, alpha) ->
        drawImage(
            image = tuft,
            dstOffset = off,
            dstSize = size,
            alpha = alpha,
            filterQuality = FilterQuality.Medium,
        )
    }

    // Vertical: solid above fadeTop, transparent by fadeBottom.
    val rimFade = Brush.verticalGradient(
        0f to Color.Black,
        1f to Color.Transparent,
        startY = layout.fadeTop + origin.y,
        endY = layout.fadeBottom + origin.y,
    )
    // DstIn keeps the tuft pixels already drawn, scaled by the gradient's alpha. This rect stops
    // at fadeBottom, so pixels below it are left alone, which is why the Clear pass follows.
    drawRect(
        rimFade,
        topLeft = Offset(tuft.left, tuft.top),
        size = Size(
            tuft.right - tuft.left,
            layout.fadeBottom + origin.y - tuft.top,
        ),
        blendMode = BlendMode.DstIn,
    )
    // Clear everything below fadeBottom, down to the bottom of the draw area.
    drawRect(
        color = Color.Transparent,
        topLeft = Offset(tuft.left, layout.fadeBottom + origin.y),
        size = Size(tuft.right - tuft.left, this.size.height),
        blendMode = BlendMode.Clear,
    )
    // Horizontal: fade out at the tuft's left and right edges.
    val sideFade = Brush.horizontalGradient(
        0f to Color.Transparent,
        0.2f to Color.Black,
        0.8f to Color.Black,
        1f to Color.Transparent,
        startX = tuft.left,
        endX = tuft.right,
    )
    // The stops at 0.2 and 0.8 fade the outer fifth on each side. A 100 px wide tuft fades over 20
    // px at each edge.
    drawRect(
        sideFade,
        topLeft = Offset(tuft.left, tuft.top),
        size = Size(tuft.right - tuft.left, tuft.bottom - tuft.top),
        blendMode = BlendMode.DstIn,
    )
}
