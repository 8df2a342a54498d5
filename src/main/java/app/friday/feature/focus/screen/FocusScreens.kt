package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.friday.core.config.FocusTokens
import app.friday.core.designsystem.FridayPaneBox

/** Wide panes fill the available space in a plain box; otherwise the pane uses [FridayPaneBox]. */
@Composable
fun FocusPane(wide: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes before fillMaxSize, so any size it sets still bounds the box.
    // Content is pinned top-left, while narrow panes leave sizing and placement to FridayPaneBox.
    if (wide) Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { content() }
    else FridayPaneBox(modifier, content)
}

/**
 * Builds the key for a focus art draw. Density only counts for wide layouts.
 */
fun artKey(tokens: FocusTokens, light: FocusLight, width: Int, height: Int, wide: Boolean, density: Float) =
    FocusArtKey(
        light,
        width,
        height,
        FocusPlacement.herWidth(tokens, width, height, wide, density),
        wide,
        if (wide) density else 1f,
    )
