package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pops the last focus Settings entry and everything above it, unless that entry is at
 * the bottom of the stack, where popping it would empty the history.
 */
internal class SettingsFocusCollector(
    private val backStack: SnapshotStateList<Destination>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val last = backStack.indexOfLast { it is Destination.Settings && it.forFocus }
        // Example: size 5 with the entry at 2 removes indices 4, 3 and 2, leaving size 2. An index
        // of 0 or -1 pops nothing.
        if (last >= 1) while (backStack.size > last) backStack.removeAt(backStack.lastIndex)
    }
}
