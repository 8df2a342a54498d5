package app.friday.feature.drawer

import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.pageMargin

/** App-drawer dimension tokens, in one place. */
object DrawerDimens {
    /**
     * Corner radius for the drawer sheet.
     */
    val Corner = 28.dp
    val SheetTop = 10.dp
    val BottomPadding = FridaySpacing.l
    val Side = pageMargin

    val GrabWidth = 36.dp
    val GrabHeight = 4.dp
    val GrabBottom = FridaySpacing.l

    val SearchHeight = 52.dp
    val SearchSide = 20.dp
    val SearchIcon = 22.dp
    val SearchIconStart = FridaySpacing.l
    val SearchIconStroke = 2.dp
    val SearchTextStart = 52.dp
    val SearchTextEnd = 52.dp
    val SearchClearEnd = FridaySpacing.xs
    val SearchFocusRing = 1.5.dp

    val ListTop = FridaySpacing.s
    // Room on the right of the list for the A–Z strip.
    val ListRight = 46.dp
    /**
     * Row height, letter width and row gap come from the shared design tokens, so changing them
     * there moves every offset below that is built from them.
     */
    val RowMinHeight = FridayDimens.listRowMinHeight
    val LetterWidth = FridayDimens.listLetterWidth
    val RowGap = FridayDimens.listRowGap
    val MarkHeight = 4.dp
    /**
     * Inline entries start where row text starts, past the letter column and its gap, so they line
     * up with the rows above.
     */
    val InlineStart = LetterWidth + RowGap
    val InlineBottom = FridaySpacing.m
    val NoneTop = FridaySpacing.m
    /**
     * Kept equal to InlineStart so the no-result message lines up with inline entries.
     */
    val NoneStart = InlineStart
    val FooterTop = FridaySpacing.m

    val AzRight = 4.dp
    val AzTop = 128.dp
    // Clear zone below the A–Z strip.
    val AzBottom = 44.dp
    val AzWidth = 34.dp
    val AzLetterPad = 1.5.dp
    // Settled strip sits this far right of `AzRight`.
    val AzShift = 32.dp

    val BubbleSize = 58.dp
    val BubbleRight = 72.dp
    val BubbleCorner = 10.dp

    /**
     * Lower bound of the popup width; keep it no larger than PopMaxWidth.
     */
    val PopMinWidth = 210.dp
    val PopMaxWidth = 260.dp
    val PopPadding = FridaySpacing.xs
    val PopCorner = 18.dp
    val PopItemMinHeight = FridayDimens.touchTargetMin
    val PopItemCorner = 12.dp
    val PopItemPadding = FridaySpacing.m
    val PopGap = FridaySpacing.s
    val PopEdge = FridaySpacing.m
    // Minimum distance of the popup from the top.
    val PopMinTop = 44.dp
    // Gap between an anchor and a popup placed below it.
    val PopBelowGap = FridaySpacing.s
    val PopShadow = 12.dp

    // A–Z strip touch feedback.
    const val LIFT_SCALE = 1.06f
    // Spread (dp) of the strip swell.
    const val AZ_SIGMA_DP = 24f
    // Share of the scale change given to the swell.
    const val AZ_SWELL = 0.45f
}
