@file:JvmName("ShrunkStageKt")

package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/**
 * Lays the content out at 1/[factor] of the available width and draws it scaled by [factor]
 * from the top-left corner, so it fills the available width. At factor 1f the modifier is
 * left unchanged. [clip] clips the content to its bounds.
 */
internal fun Modifier.shrunkBy(factor: Float, clip: Boolean = true): Modifier =
    if (factor == 1f) this else then(if (clip) Modifier.clipToBounds() else Modifier).layout { measurable, constraints ->
        val side = (constraints.maxWidth / factor).roundToInt()
        // Measures a square side by side and ignores the incoming height. With maxWidth 300 and
        // factor 0.75, side is 400.
        val placeable = measurable.measure(Constraints(side, side))
        // The reported height is the scaled height, truncated: 400 × 0.75 gives 300.
        layout(constraints.maxWidth, (placeable.height * factor).toInt()) {
            // The top-left origin keeps the scaled drawing inside the reported bounds, which start
            // at 0, 0.
            placeable.placeWithLayer(0, 0) { scaleX = factor; scaleY = factor; transformOrigin = TransformOrigin(0f, 0f) }
        }
    }
