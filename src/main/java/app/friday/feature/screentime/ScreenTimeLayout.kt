package app.friday.feature.screentime

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayWide
import kotlin.math.min

object ScreenTimeLayout {
    val MinList: Dp = 360.dp

    // Side-by-side only when the content column, less the summary column and the gap
    // between the panes, still leaves the list pane its minimum width.
    fun twoColumns(windowWidthDp: Float): Boolean {
        // Window width minus a margin on each side, capped at FridayWide.twoColumns so that very
        // wide windows never count for more than that width.
        val body = min(
            windowWidthDp - 2f * FridayWide.margin.value,
            FridayWide.twoColumns.value,
        )
        return body - SummaryColumn.value - FridayWide.paneGap.value >= MinList.value
    }
}
