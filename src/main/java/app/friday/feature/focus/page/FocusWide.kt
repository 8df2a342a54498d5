package app.friday.feature.focus.page

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayWide

/** The dimensions the wide-window page lays out against. */
object FocusWide {
    /** The timeline panel's widest size. */
    val Panel = 480.dp

    /** The list's width. */
    val list = 560.dp

    /** The page's side margin, on each side. */
    val margin = 24.dp

    /** The narrowest the list gets beside the panel. */
    val MinList = 360.dp
    /**
     * The panel never shrinks below this, so in narrow windows the list can get less than MinList.
     * A 1000dp window leaves 592dp minus the pane gap, capped at 480dp.
     */
    private val MinPanel = 320.dp

    /**
     * The panel's width in a window of [window] width: what the margins, the
     * pane gap and the list's minimum leave, kept between the panel's minimum
     * and [Panel].
     */
    fun panel(window: Dp): Dp =
        (window - margin * 2 - FridayWide.paneGap - MinList).coerceIn(MinPanel, Panel)

    /** The floating panel's offset from the window's top edge. */
    val drop = 96.dp
}
