package app.friday.feature.focus.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayFocusRing
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayBody

// The top-level focus screen composable, which measures the window insets and lays out
// the page for each window kind.
@Composable
fun FocusPageScreen(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    art: FocusBandArt?,
    actions: FocusPageActions,
    modifier: Modifier = Modifier,
) {
    SceneBarIcons(false)
    val density = LocalDensity.current
    val statusTop = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    val kind = currentWindow.kind
    FridayFocusRing(colors.ink) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(colors.ground)
                .testTag("focusPage"),
            contentAlignment = Alignment.TopStart,
        ) {
            // How far the status bar reaches past the room reserved for it; the band and
            // the sheet move down by this much.
            val shift = (statusTop - statusRoom).coerceAtLeast(0.dp)
            // Box children draw in order, so the band lies under the sheet and the StartFocus
            // button over both.
            when (kind) {
                WindowKind.Phone -> {
                    Band(art, night = ui.night, shift = shift)
                    BandWords(ui, colors, shift, onBack = actions.onBack)
                    // clearBottom matches the button's height plus its bottom offset, so the
                    // sheet's last content can sit clear of the StartFocus button drawn over it.
                    Sheet(
                        ui,
                        view,
                        colors,
                        actions,
                        Modifier.padding(top = sheetTop + shift),
                        clearBottom = pillHeight + maxOf(navBottom, pillBottom),
                    )
                    // The button sits pillBottom above the edge, or on top of the navigation bar
                    // when that bar is taller.
                    StartFocus(colors, bottom = maxOf(navBottom, pillBottom), onClick = actions.onStartFocus)
                }
                WindowKind.PortraitWide -> {
                    Band(art, ui.night, shift + FocusWide.drop, fit = BandFit.Across)
                    Box(Modifier.fridayBody()) {
                        BandWords(ui, colors, shift, onBack = actions.onBack)
                    }
                    // The sheet gets the same FocusWide.drop as the band, keeping its place
                    // relative to the art. BandWords takes only the shift.
                    Sheet(
                        ui,
                        view,
                        colors,
                        actions,
                        Modifier.padding(top = sheetTop + shift + FocusWide.drop),
                        body = true,
                        clearBottom = pillHeight + maxOf(navBottom, pillBottom),
                    )
                    StartFocus(colors, bottom = maxOf(navBottom, pillBottom), onClick = actions.onStartFocus, capped = true)
                }
                // Landscape gets the raw insets and does its own layout, so the shift is not
                // applied here.
                WindowKind.LandscapeWide -> LandscapePage(ui, view, colors, art, actions, statusTop, navBottom)
            }
        }
    }
}
