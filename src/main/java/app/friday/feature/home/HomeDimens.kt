package app.friday.feature.home

import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.pageMargin

/** Home's layout dimensions. */
object HomeDimens {
    val RoomSide = pageMargin
    val RoomTop = 50.dp

    /** Top inset for the room when laid out below the status bar. */
    val RoomTopBelowStatusBar = FridaySpacing.l
    val DateGap = 6.dp
    val TileTop = FridaySpacing.xs
    val TileRadius = 18.dp
    val TileGap = FridaySpacing.s
    val TilePadStart = FridaySpacing.s
    val TilePadVertical = FridaySpacing.s
    val TilePadEnd = FridaySpacing.m
    val RingSize = 38.dp
    /**
     * If the 4 dp stroke is centred on this 15 dp radius, it reaches 17 dp, inside the 19 dp half
     * of the 38 dp RingSize.
     */
    val RingRadius = 15.dp
    val RingStroke = 4.dp
    val MetaTop = FridaySpacing.xl
    val SpeechTop = 1.dp
    val ActionsTop = 4.dp
    val ActionsGapX = 14.dp
    val ActionPaddingX = FridaySpacing.l
    val ActionsGapY = FridaySpacing.xs
    val FadeShift = 6.dp
    val SheetTop = FridaySpacing.xxl
    val SheetListInset = FridayDimens.rowInsetFromHillEdge
    val SheetHeaderTop = FridaySpacing.l
    val SheetHeaderHeight = FridaySpacing.l
    val SheetListTop = FridaySpacing.s
    val DockSide = pageMargin
    val DockHeight = 24.dp
    val DockTouchPad = 12.dp
    val ChevronWidth = 16.dp
    val ChevronHeight = 10.dp
    /**
     * Tied to ChevronWidth, so widening the chevron also widens its box.
     */
    val ChevronBox = ChevronWidth
    val CharacterRight = 36.dp
    val CharacterWidth = 108.dp
    val CharacterHeight = 132.dp

    val BareIcon = 20.dp
    val BareGap = FridaySpacing.m
    /**
     * Derived as icon width plus gap (20 dp plus FridaySpacing.m), so changing BareIcon or BareGap
     * also moves this indent.
     */
    val BareIndent = BareIcon + BareGap
    val BarePillGap = FridaySpacing.s
    val BareBottomGap = FridaySpacing.xl

    val FirstRunGap = FridaySpacing.m
}
