package app.friday.core.character

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope

// Draw helpers shared by the cat and its effects.

// Bounds of the fade layer, wide enough to cover the art once it is scaled up.
private const val FADE_REACH = 4000f
internal val FadeBounds = Rect(-FADE_REACH, -FADE_REACH, FADE_REACH, FADE_REACH)

/**
 * Run [block] faded to [alpha] with `saveLayer`, so overlapping parts fade as one composite
 * rather than each on its own.
 *
 * Nothing is drawn at an alpha of 0 or below; at an alpha of 1 or above [block] is drawn
 * directly, without a layer.
 */
fun DrawScope.drawFaded(alpha: Float, paint: Paint, block: () -> Unit) {
    // Any alpha at or below zero returns before the paint is touched or a layer is pushed.
    if (alpha <= 0f) return
    if (alpha >= 1f) {
        block()
        return
    }
    // The caller's paint keeps this alpha afterwards; restore composites the whole layer through
    // it once.
    paint.alpha = alpha
    // Drawing outside FadeBounds, in the current coordinates, is clipped away.
    drawContext.canvas.saveLayer(FadeBounds, paint)
    block()
    drawContext.canvas.restore()
}
