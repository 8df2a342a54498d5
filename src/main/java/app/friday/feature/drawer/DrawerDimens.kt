package app.friday.feature.drawer

import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.pageMargin

/** App-drawer dimension tokens, in one place. */
object DrawerDimens {
    /**
     * corner radius for the drawer sheet.
     */
    val corner = 28.dp
    val sheetTop = 10.dp
    val bottomPadding = FridaySpacing.l
    val side = pageMargin

    val grabWidth = 36.dp
    val grabHeight = 4.dp
    val grabBottom = FridaySpacing.l

    val searchHeight = 52.dp
    val searchSide = 20.dp
    val searchIcon = 22.dp
    val searchIconStart = FridaySpacing.l
    val searchIconStroke = 2.dp
    val searchTextStart = 52.dp
    val searchTextEnd = 52.dp
    val searchClearEnd = FridaySpacing.xs
    val searchFocusRing = 1.5.dp

    val listTop = FridaySpacing.s
    // Room on the right of the list for the A–Z strip.
    val listRight = 46.dp
    /**
     * Row height, letter width and row gap come from the shared design tokens, so changing them
     * there moves every offset below that is built from them.
     */
    val rowMinHeight = FridayDimens.listRowMinHeight
    val letterWidth = FridayDimens.listLetterWidth
    val rowGap = FridayDimens.listRowGap
    val markHeight = 4.dp
    /**
     * Inline entries start where row text starts, past the letter column and its gap, so they line
     * up with the rows above.
     */
    val inlineStart = letterWidth + rowGap
    val inlineBottom = FridaySpacing.m
    val noneTop = FridaySpacing.m
    /**
     * Kept equal to inlineStart so the no-result message lines up with inline entries.
     */
    val noneStart = inlineStart
    val footerTop = FridaySpacing.m

    val azRight = 4.dp
    val azTop = 128.dp
    // Clear zone below the A–Z strip.
    val azBottom = 44.dp
    val azWidth = 34.dp
    val azLetterPad = 1.5.dp
    // Settled strip sits this far right of `azRight`.
    val azShift = 32.dp

    val bubbleSize = 58.dp
    val bubbleRight = 72.dp
    val bubbleCorner = 10.dp

    /**
     * Lower bound of the popup width; keep it no larger than popMaxWidth.
     */
    val popMinWidth = 210.dp
    val popMaxWidth = 260.dp
    val popPadding = FridaySpacing.xs
    val popCorner = 18.dp
    val popItemMinHeight = FridayDimens.touchTargetMin
    val popItemCorner = 12.dp
    val popItemPadding = FridaySpacing.m
    val popGap = FridaySpacing.s
    val popEdge = FridaySpacing.m
    // Minimum distance of the popup from the top.
    val popMinTop = 44.dp
    // Gap between an anchor and a popup placed below it.
    val popBelowGap = FridaySpacing.s
    val popShadow = 12.dp

    // A–Z strip touch feedback.
    const val LIFT_SCALE = 1.06f
    // Spread (dp) of the strip swell.
    const val AZ_SIGMA_DP = 24f
    // Share of the scale change given to the swell.
    const val AZ_SWELL = 0.45f
}
