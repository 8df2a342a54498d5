package app.friday.feature.tasks

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * Keeps a list scrolled to its top while its rows load in.
 *
 * The pin is let go once [requested] is set or the user starts scrolling,
 * and is never taken back after that.
 */
@Composable
internal fun PinListToTop(
    list: LazyListState,
    rows: Any?,
    loaded: Boolean,
    requested: Boolean,
) {
    var pinned by remember { mutableStateOf(true) }
    // Nothing sets pinned back to true, so once requested, the pin stays released for this
    // composition.
    if (requested) pinned = false
    LaunchedEffect(list) {
        // Completes on the first scroll, then releases the pin.
        snapshotFlow { list.isScrollInProgress }.first { it }
        pinned = false
    }
    LaunchedEffect(rows, loaded) {
        // Reruns on every new rows value, so each load snaps back to item 0 while pinned.
        if (loaded && pinned) list.requestScrollToItem(0)
    }
}
