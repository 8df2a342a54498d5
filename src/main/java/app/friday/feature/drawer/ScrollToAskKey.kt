package app.friday.feature.drawer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/** Scrolls to the row whose app key matches the state's ask key, if there is one. */
internal class ScrollToAskKey(
    private val state: DrawerContentState,
    private val grid: DrawerGrid?,
    private val listState: LazyListState,
    private val model: State<ListModel>,
) {
    suspend fun run() {
        val key = state.ask ?: return
        val entries = model.value.entries
        // indexOfFirst gives -1 when no row has the key; in grid mode that index passes through
        // lineOf before the check below.
        val line = entries.indexOfFirst { it is ListEntry.Row && it.app.key == key }
            .let { index -> if (grid == null) index else grid.lineOf(index) }
        if (line >= 0) listState.animateScrollToItem(line)
    }
}
