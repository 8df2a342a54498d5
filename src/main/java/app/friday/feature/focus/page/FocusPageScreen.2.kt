package app.friday.feature.focus.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.currentWindow

// Landscape layout of the focus page: the band panel beside the sheet with its start control.
@Composable
private fun LandscapePage(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    art: FocusBandArt,
    actions: FocusPageActions,
    statusTop: Dp,
    navBottom: Dp,
) {
    // This margin is added on all four sides, on top of statusTop and navBottom at top and bottom.
    val margin = FocusWide.margin
    // The panel width is recomputed from the current window width, so it follows window resizes.
    val panel = FocusWide.panel(currentWindow.width)

    // Both panes keep clear of the display cutout on either horizontal side
    // and of the system bars at top and bottom.
    val paneEdges = Modifier
        .fillMaxSize()
        .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
        .padding(start = margin, top = statusTop + margin, end = margin, bottom = navBottom + margin)

    // The panel has a fixed width. The weighted list pane gets whatever is left after the panel
    // and the paneGap.
    Row(
        modifier = paneEdges,
        horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Side panel: the band art with its words and back action.
        Box(
            modifier = Modifier.width(panel).fillMaxHeight().clip(RoundedCornerShape(sheetCorner)).background(colors.ground),
            contentAlignment = Alignment.TopStart,
        ) {
            // Band is drawn first so BandWords sits on top of it in the panel Box.
            Band(art, ui.night, 0.dp, BandFit.Panel)
            BandWords(ui, colors, 0.dp, actions.onBack)
        }

        // The list pane takes the remaining width and has no background of its own.
        Box(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The list is capped at FocusWide.list and centred in its pane.
            Box(
                modifier = Modifier.align(Alignment.TopCenter).widthIn(max = FocusWide.list).fillMaxHeight(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The sheet leaves room at its bottom for the start control.
                Sheet(
                    ui = ui, view = view, colors = colors, actions = actions,
                    clearBottom = pillHeight,
                )
                // StartFocus comes after Sheet in the same Box, so it draws above the sheet. The
                // sheet's clearBottom of pillHeight keeps its content out from under the control.
                StartFocus(colors, 0.dp, actions.onStartFocus, true)
            }
        }
    }
}
