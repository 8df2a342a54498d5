package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * The measured placement of the grass base and the parts drawn around it.
 */
data class GrassBaseLayout(
    val box: Rect,
    val shadow: Rect,
    val paws: List<Rect>,
    val tuft: Rect,
    val solidTop: Float,
    val fadeTop: Float,
    val fadeBottom: Float,
) {
    /**
     * Width and height are rounded separately: a 120.6×40.4 box becomes 121×40.
     */
    val boxSize: IntSize get() = IntSize(box.width.roundToInt(), box.height.roundToInt())

    /** A point given relative to the box's top-left corner, rounded to whole pixels. */
    fun boxAt(x: Float, y: Float): IntOffset =
        IntOffset((box.left + x).roundToInt(), (box.top + y).roundToInt())
}
