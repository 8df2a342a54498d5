/*
 * Measures the content under a narrowed maximum width and reports exactly the size the content
 * chose, placed at the origin.
 */
package app.friday.feature.home

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/** Caps the content's width at its [TextCap], never below the incoming minimum. */
internal class CapWidth(private val cap: TextCap) : LayoutModifier {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // For example, maxWidth 400, cap 300 and minWidth 320 give 300, raised to 320, so the
        // incoming minimum beats the cap.
        val max = minOf(constraints.maxWidth, cap.width).coerceAtLeast(constraints.minWidth)
        val placeable = measurable.measure(constraints.copy(maxWidth = max))
        // Sized to the placeable, so narrower content takes less than the cap.
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
}
