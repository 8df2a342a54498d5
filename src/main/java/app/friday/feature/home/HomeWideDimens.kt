package app.friday.feature.home

import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayWide

/**
 * Home's dimensions on a landscape-wide window: the scene keeps the wide margin on the left and the
 * agenda moves into a panel on the right, clear of the dock.
 */
object HomeWideDimens {
    /** The room's side margin in the scene, the wide page margin. */
    val roomSide = FridayWide.margin
    /** How far the room's text runs into the scene; the veil behind it is as wide as both. */
    val lineLandscape = 360.dp
    /** The agenda panel's width and its gap to the window edge and to the dock. */
    val panelWidth = 360.dp
    val panelGap = FridayWide.paneGap
    val panelAboveDock = FridaySpacing.l
    val panelMinHeight = 120.dp
    val panelCorner = 28.dp
    val panelTop = FridaySpacing.l
    val panelBottom = FridaySpacing.l
    /** The list's inset inside the panel, as on the phone sheet. */
    val panelListInset = FridayDimens.rowInsetFromHillEdge
    /** The bare message's side inset inside the panel. */
    val panelInset = FridaySpacing.l
    /** The first-run card's padding and width limit inside the panel. */
    val panelCardPad = FridaySpacing.m
    val panelCardMax = FridayWide.card
    /** The columns layout's body width for the bare message. */
    val sheetBody = FridayWide.oneColumn
    /** The dock row's cap on a landscape window. */
    val dockMaxLandscape = FridayWide.oneColumn
}
