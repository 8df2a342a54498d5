package app.friday.feature.talk

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import kotlin.math.max

/** Divisor turning a blur sigma into the radius passed to the native shadow layer. */
private const val SKIA_SIGMA_SCALE = 0.57735f

/** Offset subtracted from the sigma before scaling it to a shadow radius. */
private const val SKIA_SIGMA_BIAS = 0.5f

/** Smallest shadow-layer radius ever passed to the native paint. */
private const val MIN_SHADOW = 0.1f

/** Default hairline alpha when no [ChatPaint] supplies one. */
private const val HAIRLINE_ALPHA = 0.12f

/**
 * The larger layer uses a negative spread, which pulls its shadow in from the sides so it shows
 * mostly below the card.
 */
val CardShadow = listOf(
    CssShadow(1.dp, 2.dp, 0.dp, Color.Black.copy(alpha = 0.06f)),
    CssShadow(10.dp, 24.dp, (-14).dp, Color.Black.copy(alpha = 0.22f)),
)

val PillShadow = listOf(
    CssShadow(1.dp, 2.dp, 0.dp, Color.Black.copy(alpha = 0.06f)),
    CssShadow(12.dp, 28.dp, (-14).dp, Color.Black.copy(alpha = 0.28f)),
)

val ChipShadow = listOf(CssShadow(2.dp, 6.dp, (-3).dp, Color.Black.copy(alpha = 0.15f)))

val JumpShadow = listOf(CssShadow(6.dp, 16.dp, (-6).dp, Color.Black.copy(alpha = 0.35f)))

/**
 * A drawn surface: solid fill at [radius] (half the height when [radius] is [Dp.Infinity]) with
 * [shadows] painted beneath it when no [paint] is given. The fill is [fillColor] when given, else
 * the [fill] role from [palette]. When [quiet] returns true a hairline is drawn over the fill, and
 * a non-null [outline] color is drawn as a ring of [outlineWidth].
 */
fun Modifier.surface(
    palette: AnimatedPalette,
    radius: Dp,
    quiet: () -> Boolean,
    shadows: List<CssShadow> = CardShadow,
    fill: ColorRole = ColorRole.Sheet,
    /** When non-null and returning a color, drawn as a ring outline in that color. */
    outline: (() -> Color?)? = null,
    outlineWidth: Dp = 1.dp,
    /** When non-null, shadows are skipped and the hairline alpha comes from this source. */
    paint: ChatPaint? = null,
    /** When non-null, used as the fill instead of the [palette] color for [fill]. */
    fillColor: (() -> Color)? = null,
): Modifier = this.drawBehind {
    val r = if (radius == Dp.Infinity) size.height / 2f else radius.toPx()
    val fillColorValue = fillColor?.invoke() ?: palette.color(fill)
    // Shadows must be drawn before the fill, or they would paint over it.
    if (paint == null) drawShadows(shadows, fillColorValue, r)
    drawRoundRect(fillColorValue, cornerRadius = CornerRadius(r))
    if (quiet()) hairline(palette.color(ColorRole.SheetInk).copy(alpha = paint?.hairline ?: HAIRLINE_ALPHA), r)
    outline?.invoke()?.let { ring(it, r, outlineWidth.toPx()) }
}

/**
 * Draws each shadow as a native shadow layer cast by a round rect grown by the shadow's spread;
 * the CSS blur is halved to a sigma and converted to the native shadow radius.
 */
private fun DrawScope.drawShadows(shadows: List<CssShadow>, color: Color, r: Float) {
    val canvas = drawContext.canvas
    // One Paint is reused for every shadow, and its color and shadow layer are reset on each pass.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    for (s in shadows) {
        val spread = s.spread.toPx()
        val sigma = s.blur.toPx() / 2f
        // The casting shape is painted in the fill color, so the fill drawn afterwards covers it
        // wherever the two overlap.
        paint.color = color.toArgb()
        // The sigma becomes a native shadow radius as (sigma - 0.5) / 0.57735, floored at 0.1. For
        // example, a 24px blur gives sigma 12 and radius about 19.9, while a blur of 1px or less
        // gives the 0.1 floor.
        paint.setShadowLayer(max(MIN_SHADOW, (sigma - SKIA_SIGMA_BIAS) / SKIA_SIGMA_SCALE), 0f, s.y.toPx(), s.color.toArgb())
        // A negative spread shrinks the casting rect, and the corner radius is clamped at 0. For
        // example, r = 8 and spread = -14 gives a square-cornered rect 14px inside each edge.
        canvas.nativeCanvas.drawRoundRect(
            RectF(-spread, -spread, size.width + spread, size.height + spread),
            max(0f, r + spread),
            max(0f, r + spread),
            paint,
        )
    }
}

/** A 1dp stroked outline centred half a stroke outside the bounds. */
private fun DrawScope.hairline(color: Color, r: Float) {
    val w = 1.dp.toPx()
    // Growing the corner radius by half the stroke keeps the outline concentric with the fill's
    // corners.
    drawRoundRect(
        color,
        topLeft = Offset(-w / 2f, -w / 2f),
        size = Size(size.width + w, size.height + w),
        cornerRadius = CornerRadius(r + w / 2f),
        style = Stroke(w),
    )
}

/** A stroked ring of width [w] centred half a stroke outside the bounds. */
private fun DrawScope.ring(color: Color, r: Float, w: Float) {
    drawRoundRect(
        color,
        topLeft = Offset(-w / 2f, -w / 2f),
        size = Size(size.width + w, size.height + w),
        cornerRadius = CornerRadius(r + w / 2f),
        style = Stroke(w),
    )
}

fun Modifier.cssMargin(top: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        val topPx = top.roundToPx()
        val bottomPx = bottom.roundToPx()
        // Negative margins can push the height below zero, so it is clamped. For example, a child
        // 20px tall with top = -30 gives 0.
        val height = (placeable.height + topPx + bottomPx).coerceAtLeast(0)
        layout(placeable.width, height) { placeable.place(0, topPx) }
    }

fun TextStyle.lineBox(): TextStyle = copy(
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
)

/** Linear interpolation per channel: [b] at fraction 0, [a] at fraction 1. */
fun mix(a: Color, b: Color, fraction: Float): Color = Color(
    red = b.red + (a.red - b.red) * fraction,
    green = b.green + (a.green - b.green) * fraction,
    blue = b.blue + (a.blue - b.blue) * fraction,
    alpha = b.alpha + (a.alpha - b.alpha) * fraction,
)

/** The call form some screens use: `lineBox(style)` reads as `style.lineBox()`. */
@JvmName("lineBoxOf")
fun lineBox(style: TextStyle): TextStyle = style.lineBox()
