package app.friday.feature.settings

import androidx.compose.runtime.Composable

/** Debug-only content for the settings screen. */
class DebugEntries(
    val fakeData: @Composable () -> Unit,
    val galleries: @Composable (() -> Unit) -> Unit,
)
