package app.friday.feature.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

/** State of the settings root: search query, scroll position, flags and remembered panes, in one object. */
private class RootState(
    val query: MutableState<String>,
    val scroll: ScrollState,
    val arrived: MutableState<Boolean>,
    val setupShown: MutableState<Boolean>,
    val panes: PaneMemory,
)
