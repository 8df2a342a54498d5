package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * The crest's outline as a [Shape]: the rim traced across the full width, its height taken as
 * the width times [aspect], then filled down to the bottom. A [depth] of zero or less gives a
 * plain rectangle.
 */
class CrestShape(
    private val rim: CrestRim,
    private val aspect: Float,
    /** Scales how far the rim rises and falls around its centre. */
    private val depth: Float = 1f,
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        if (depth <= 0f) return Outline.Rectangle(Rect(0f, 0f, size.width, size.height))
        // This height follows the width rather than size.height, matching the image height
        // drawCrest computes.
        val spriteHeight = size.width * aspect
        val last = rim.size - 1
        val path = Path()
        for (i in 0..last) {
            val x = size.width * i / last
            // The rim's centre sits at y = 0, as in drawCrest, so points above it have negative y.
            // With a point of 0.2, a centre of 0.3, an aspect of 0.5 and a width of 400: y = -0.1
            // × 200 = -20.
            val y = depth * (rim.point(i) - rim.centre) * spriteHeight
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.lineTo(size.width, size.height)
        path.lineTo(0f, size.height)
        path.close()
        return Outline.Generic(path)
    }

    /**
     * Value equality means two shapes built from equal rims, aspects and depths compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is CrestShape && other.rim == rim && other.aspect == aspect && other.depth == depth

    override fun hashCode(): Int = (rim.hashCode() * HASH + aspect.hashCode()) * HASH + depth.hashCode()

    private companion object {
        const val HASH = 31
    }
}
