package app.friday.feature.home

import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.pageMargin

/** Home's layout dimensions. */
object HomeDimens {
    val roomSide = pageMargin
    val roomTop = 50.dp

    /** Top inset for the room when laid out below the status bar. */
    val roomTopBelowStatusBar = FridaySpacing.l
    val dateGap = 6.dp
    val tileTop = FridaySpacing.xs
    val tileRadius = 18.dp
    val tileGap = FridaySpacing.s
    val tilePadStart = FridaySpacing.s
    val tilePadVertical = FridaySpacing.s
    val tilePadEnd = FridaySpacing.m
    val ringSize = 38.dp
    /**
     * If the 4 dp stroke is centred on this 15 dp radius, it reaches 17 dp, inside the 19 dp half
     * of the 38 dp ringSize.
     */
    val ringRadius = 15.dp
    val ringStroke = 4.dp
    val metaTop = FridaySpacing.xl
    val speechTop = 1.dp
    val actionsTop = 4.dp
    val actionsGapX = 14.dp
    val actionPaddingX = FridaySpacing.l
    val actionsGapY = FridaySpacing.xs
    val fadeShift = 6.dp
    val sheetTop = FridaySpacing.xxl
    val sheetListInset = FridayDimens.rowInsetFromHillEdge
    val sheetHeaderTop = FridaySpacing.l
    val sheetHeaderHeight = FridaySpacing.l
    val sheetListTop = FridaySpacing.s
    val dockSide = pageMargin
    val dockHeight = 24.dp
    val dockTouchPad = 12.dp
    val chevronWidth = 16.dp
    val chevronHeight = 10.dp
    /**
     * Tied to chevronWidth, so widening the chevron also widens its box.
     */
    val chevronBox = chevronWidth
    val characterRight = 36.dp
    val characterWidth = 108.dp
    val characterHeight = 132.dp

    val bareIcon = 20.dp
    val bareGap = FridaySpacing.m
    /**
     * Derived as icon width plus gap (20 dp plus FridaySpacing.m), so changing bareIcon or bareGap
     * also moves this indent.
     */
    val bareIndent = bareIcon + bareGap
    val barePillGap = FridaySpacing.s
    val bareBottomGap = FridaySpacing.xl

    val firstRunGap = FridaySpacing.m
}
