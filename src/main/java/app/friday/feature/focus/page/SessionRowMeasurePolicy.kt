package app.friday.feature.focus.page

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

/**
 * Lays out a session row. The title (first child) and the minutes (third
 * child) share the title line, and the subtitle (second child) sits on the
 * line below. The title gets whatever width the minutes and the gap leave.
 */
internal object SessionRowMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val rowWidth = constraints.maxWidth
        // Measured first and without bounds, because the title's width depends on the minutes'
        // width.
        val end = measurables[2].measure(Constraints())
        val gapPx = rowGap.roundToPx()
        // Never negative; e.g. a 300px row with 60px minutes and an 8px gap leaves the title
        // 232px.
        val main = measurables[0].measure(
            Constraints(
                maxWidth = (rowWidth - end.width - gapPx).coerceAtLeast(0),
            ),
        )
        val drop = measurables[1].measure(Constraints(maxWidth = rowWidth))
        // The height is always one row step, whatever the children measure.
        return layout(rowWidth, rowStep.roundToPx()) {
            // Each child is centred vertically on its line; the minutes sit at the right edge.
            main.place(0, rowTitleCentre.roundToPx() - main.height / 2)
            drop.place(0, rowSubCentre.roundToPx() - drop.height / 2)
            end.place(rowWidth - end.width, rowTitleCentre.roundToPx() - end.height / 2)
        }
    }
}
