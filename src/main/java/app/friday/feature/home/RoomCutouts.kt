package app.friday.feature.home

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The display cutouts the room must clear, in dp from the window's top-left: only with the status
 * bar hidden (otherwise the bar already covers them) and only those in the top half of the screen.
 * Read again when the window turns or the bar shows or hides.
 */
@Composable
fun rememberRoomCutouts(statusBarHidden: Boolean): RoomTop.Cutouts {
    val view = LocalView.current
    val density = LocalDensity.current.density
    val configuration = LocalConfiguration.current
    return remember(view, statusBarHidden, density, configuration.orientation, configuration.screenHeightDp) {
        if (!statusBarHidden) return@remember RoomTop.Cutouts()
        val rects = view.rootWindowInsets?.displayCutout?.boundingRects.orEmpty()
        val all = rects.map { r ->
            RoomTop.Cutout(r.left / density, r.right / density, r.bottom / density, r.top / density)
        }
        RoomTop.Cutouts(RoomTop.nearTop(all, configuration.screenHeightDp.toFloat()))
    }
}

/** The room's top padding: clear of the status bar when it shows, clear of [cutouts] when hidden. */
@Composable
fun rememberRoomTopPadding(statusBarHidden: Boolean, cutouts: RoomTop.Cutouts): Dp {
    val density = LocalDensity.current
    val statusBar = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
    return remember(statusBarHidden, statusBar, cutouts) {
        RoomTop.padding(statusBarHidden, statusBar.value, cutouts.all).dp
    }
}
