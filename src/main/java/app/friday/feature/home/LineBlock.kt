package app.friday.feature.home

import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.metaLineMinHeight
import kotlin.math.max
import kotlin.math.roundToInt

object LineBlock {
    // Heights of one titleSmall line and of two titleMedium lines.
    fun measureText(measurer: TextMeasurer): Pair<Int, Int> {
        // "Ag" spans both ascender and descender, so the height is a full line.
        val one = measurer.measure("Ag", FridayType.titleSmall, maxLines = 1).size.height
        // Two titleMedium lines are measured without maxLines, so both lines count.
        val two = measurer.measure("Ag\nAg", FridayType.titleMedium).size.height
        return one to two
    }

    // The fixed slots stack down from their nominal tops, and each slot may grow past its
    // own height without pushing the next, so the meta, speech and action lines can
    // collide. The bound is the sum of every slot's worst case laid end to end.
    fun tallestPx(density: Density, leadPx: Int, speechPx: Int): Int {
        return with(density) {
            // The meta slot is never shorter than metaLineMinHeight.
            val lead = HomeDimens.metaTop.toPx() + max(metaLineMinHeight.toPx(), leadPx.toFloat())
            val speech =
                HomeDimens.speechTop.toPx() + speechPx
            // The action row is at least a touch target tall, even if the label line is shorter.
            val actions = HomeDimens.actionsTop.toPx() + max(FridayDimens.touchTargetMin.toPx(),
                FridayType.label.lineHeight.toPx()
            )
            (lead + speech + actions).roundToInt()
        }
    }

}
