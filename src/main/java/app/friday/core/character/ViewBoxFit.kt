package app.friday.core.character

import androidx.compose.ui.graphics.Canvas
import kotlin.math.min

/**
 * Maps SVG `viewBox` coordinates into a canvas of [boxWidth]×[boxHeight]: scale the viewBox to
 * *meet* the box (preserveAspectRatio "xMidYMid meet") and centre it, then offset by the
 * viewBox origin — the scene always fits, uncropped, whatever the box aspect.
 */
class ViewBoxFit(
    private val x: Float,
    private val y: Float,
    width: Float,
    height: Float,
    boxWidth: Float,
    boxHeight: Float,
) {
    /**
     * The smaller ratio makes both sides fit. A 100×50 viewBox in a 300×300 box gets scale 3 and
     * dy = 75.
     */
    private val scale = min(boxWidth / width, boxHeight / height)
    private val dx: Float = (boxWidth - width * scale) / 2f - x * scale
    private val dy: Float = (boxHeight - height * scale) / 2f - y * scale

    /** Position the canvas so the next drawing takes viewBox units. */
    fun enter(canvas: Canvas, density: Float) {
        // Box sizes are in dp, because dx and dy act after this density scale.
        canvas.scale(density, density) // SVG units → dp
        canvas.translate(dx, dy)
        canvas.scale(scale, scale)
    }
}
