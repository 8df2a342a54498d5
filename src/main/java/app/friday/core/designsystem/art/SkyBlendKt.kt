@file:JvmName("SkyBlendKt")

package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** The height of the sky's fade, as a share of the height it is drawn over. */
const val SKY_BLEND = 0.05f

/**
 * Fades [sky] out downward from [top], over [SKY_BLEND] of [height], across [width] from [left], so that the
 * sky has no hard edge where it meets what stands below it.
 */
fun DrawScope.drawSkyBlend(
    sky: Color,
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    alpha: Float = 1f,
) {
    // A height of 800 gives a 40 px fade.
    val blend = height * SKY_BLEND

    // Only the fade band is filled: opaque sky at top, transparent at top + blend, and nothing
    // drawn below it.
    drawRect(
        brush =
            Brush.verticalGradient(
                colorStops = arrayOf(0f to sky, 1f to sky.copy(alpha = 0f)),
                startY = top,
                endY = top + blend,
            ),
        topLeft = Offset(left, top),
        size = Size(width, blend),
        alpha = alpha,
    )
}
