package app.friday.feature.tasks

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

import app.friday.core.designsystem.FridayDimens

/**
 * Lays out the three slices. The header is measured at its natural height and
 * the front is measured tight to the header's size; the sheet then gets the
 * remainder of the layout below its top edge, measured tight.
 */
internal object HeaderMeasurePolicy : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Slots follow the content order; first() throws if a slot is empty.
        val (headers, sheets, fronts) = measurables
        val width = constraints.maxWidth
        val header = headers.first().measure(
            constraints.copy(minHeight = 0, maxHeight = Constraints.Infinity),
        )
        // The sheet's top edge sits the curve's depth above the header's
        // bottom, tucked up behind the curve.
        val sheetOverlap = (header.height - FridayDimens.hillCurve.roundToPx()).coerceAtLeast(0)
        // With unbounded height the layout is just the header: header 120px, curve 24px gives
        // overlap 96 and a 24px sheet.
        val height = if (constraints.hasBoundedHeight) {
            constraints.maxHeight
        } else {
            header.height
        }
        val sheet = sheets.first().measure(
            Constraints.fixed(width, (height - sheetOverlap).coerceAtLeast(0)),
        )
        val front = fronts.first().measure(Constraints.fixed(width, header.height))
        return layout(width, height) {
            header.place(0, 0)
            sheet.place(0, sheetOverlap)
            // Placed last so the front draws above the header and sheet.
            front.place(0, 0)
        }
    }
}
