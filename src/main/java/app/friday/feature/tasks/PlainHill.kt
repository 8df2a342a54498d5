package app.friday.feature.tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.components.hillEdgeAt
import app.friday.core.designsystem.currentPane

/**
 * The span of the hill's crest beside the body, or null when [plain] is off
 * or the current pane doesn't span a page edge.
 */
@Composable
internal fun plainBeside(plain: Boolean): CrestSpan? {
    val pane = currentPane
    return remember(plain, pane) {
        if (plain && PageEdge.spans(pane)) {
            // Both values are in px with the pane's left at 0, so the span starts at the window's
            // left edge; a pane at leftPx 300 gives left -300.
            CrestSpan(-pane.leftPx.toFloat(), pane.windowWidthPx.toFloat())
        } else {
            null
        }
    }
}

/** A [PlainHill] placed over the span [plainBeside] gives, in dp; null without one. */
@Composable
internal fun rememberPlainHill(plain: Boolean): PlainHill? {
    val span = plainBeside(plain)
    val density = LocalDensity.current.density
    return remember(span, density) {
        // Undoes the negation to get the pane's offset in dp: left -600 px at density 2 gives
        // leftDp 300.
        span?.let { PlainHill(-it.left / density, it.width / density) }
    }
}

/**
 * The sheet's ground, shaped as a hill: one continuous curve in section coordinates,
 * so surfaces drawn side by side show the same piece of ground.
 */
internal class PlainHill(
    private val leftDp: Float,
    private val windowDp: Float,
) {
    private val curve: Float = FridayDimens.hillCurve.value

    /** The hill's shape in this layer's own coordinates. */
    val shape: Shape = object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density,
        ): Outline = Outline.Generic(
            path(fromPx = 0f, widthPx = size.width, bottom = size.height, density = density.density),
        )
    }

    /** Crest height (dp from the sheet's top) straight above an x (dp from this layer's left). */
    fun at(x: Float): Float = hillEdgeAt(leftDp + x, windowDp, curve)

    /** The hill under a surface spanning <fromPx, fromPx+widthPx> px of the section. */
    internal fun path(fromPx: Float, widthPx: Float, bottom: Float, density: Float): Path =
        Path().apply {
            for (i in 0..HILL_STEPS) {
                // The 49 points include both ends; a 960 px width gives 20 px steps.
                val x = fromPx + widthPx * i / HILL_STEPS
                // The curve works in dp, so x is converted to dp and y back to px.
                val y = at(x / density) * density
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            // Drops to the bottom and back so the area under the crest is filled.
            lineTo(fromPx + widthPx, bottom)
            lineTo(fromPx, bottom)
            close()
        }

    /**
     * Draw the hill as the layer's ground, across the whole window width, so each
     * layer paints the same piece of the same curve.
     */
    fun drawGround(scope: DrawScope, colour: Color) {
        with(scope) {
            // The window's left edge in this layer's px; leftDp 300 at density 2 starts at -600.
            val surfaceFromPx = -leftDp * density
            val windowPx = windowDp * density
            drawPath(path(surfaceFromPx, windowPx, size.height, density), colour)
        }
    }

    private companion object {
        /** Line segments the crest is drawn with. */
        const val HILL_STEPS = 48
    }
}

/**
 * Paints [colour] behind the band [span] covers, over the full height;
 * without a span the modifier is returned unchanged.
 */
internal fun Modifier.besideTheBody(
    span: CrestSpan?,
    colour: () -> Color,
): Modifier =
    if (span == null) {
        this
    } else {
        drawBehind {
            drawRect(
                color = colour(),
                topLeft = Offset(span.left, 0f),
                size = Size(span.width, size.height),
            )
        }
    }
