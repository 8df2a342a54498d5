package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.sqrt

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.RecompositionProbe

/**
 * A shape with a rounded hill on top: [curve] is the height of the top arc
 * (capped at the width) — zero keeps a rectangle — and the bottom edge is
 * flat.
 */
class HillShape(private val curve: Dp = FridayDimens.hillCurve) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // The curve is the vertical radius of the arc, and it is capped so the hill is never
        // taller than the element is wide.
        val c = with(density) { curve.toPx() }.coerceAtMost(size.width)
        // A zero or negative curve gives a plain rectangle and skips building a path.
        if (c <= 0f) return Outline.Rectangle(Rect(0f, 0f, size.width, size.height))
        // The top hill: an arc across the full width, then straight down to the bottom edge.
        val path = Path().apply {
            moveTo(0f, c)
            // The oval is the full width and 2·c tall. Sweeping 180° from 180° traces its top
            // half, from (0, c) over the peak (width/2, 0) to (width, c). For width 200 and c 24,
            // the oval is 0,0–200,48.
            arcTo(Rect(0f, 0f, size.width, 2f * c), 180f, 180f, false)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        return Outline.Generic(path)
    }

    /**
     * Shapes with equal curves compare equal, so a fresh HillShape with the same curve does not
     * count as a change.
     */
    override fun equals(other: Any?): Boolean = other is HillShape && other.curve == curve
    override fun hashCode(): Int = curve.hashCode()

    companion object {
        /** The hill with the default curve. */
        val default = HillShape()
    }
}

/**
 * The hill's edge y at [x] for a hill [curve] rising across [width]:
 * `y = (1 − √(1−t²))·curve`, where t runs from −1 to 1 across the width.
 * Returns 0 for a non-positive width.
 */
fun hillEdgeAt(x: Float, width: Float, curve: Float): Float {
    if (width <= 0f) return 0f
    val half = width / 2f
    // Clamping t keeps 1 − t² non-negative, so an x outside the width gives the edge height
    // instead of NaN.
    val t = ((x - half) / half).coerceIn(-1f, 1f)
    // This follows the arc drawn by HillShape. For width 200, curve 24 and x 50: t = −0.5, √0.75 ≈
    // 0.866, so y ≈ 3.2.
    return (1f - sqrt(1f - t * t)) * curve
}

/**
 * A surface clipped to [shape], filled with [background] when given and
 * otherwise with the palette color for [role].
 */
@Composable
fun HillSurface(
    modifier: Modifier = Modifier,
    role: ColorRole = ColorRole.Ground,
    shape: HillShape = HillShape.default,
    background: (DrawScope.() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    RecompositionProbe("HillSurface")
    val palette = FridayTheme.palette
    Box(
        modifier = modifier
            .graphicsLayer {
                // Clipping to the shape keeps both the background and the content inside the hill.
                this.shape = shape
                clip = true
            }
            .drawBehind {
                when {
                    // A given background replaces the role color entirely.
                    background != null -> background()
                    else -> drawRect(palette.color(role))
                }
            },
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}
