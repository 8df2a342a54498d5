package app.friday.feature.drawer

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the list back to its first item.
 */
internal suspend fun scrollToTop(listState: LazyListState) {
    // Jumps straight to index 0 without animation, suspending until the jump completes.
    listState.scrollToItem(0)
}
