/*
 * Measures every child but the last at the parent's maximum width with unbounded height, then
 * gives the last child a minimum height covering what the parent's minimum still lacks. Children
 * are placed one below another.
 */
package app.friday.feature.notebook

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Stacks its children from the top; the last child is given at least the part of the minimum
 * height that the others leave.
 */
internal object FillLastColumnPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val tight = Constraints(maxWidth = constraints.maxWidth)
        val placeables = measurables.dropLast(1).map { it.measure(tight) }
        val used = placeables.sumOf { it.height }
        // With minHeight 500 and earlier children of 120 and 80, the last child gets at least 300;
        // this is never negative.
        val remaining = (constraints.minHeight - used).coerceAtLeast(0)
        val last = measurables.lastOrNull()?.measure(tight.copy(minHeight = remaining))
        val fill = last?.height ?: 0
        // The total is clamped into the parent's height bounds.
        val height = (used + fill).coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(constraints.maxWidth, height) {
            var y = 0
            placeables.forEach {
                it.placeRelative(0, y)
                y += it.height
            }
            last?.placeRelative(0, y)
        }
    }
}
