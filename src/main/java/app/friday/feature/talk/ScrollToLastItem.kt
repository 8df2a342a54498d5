/*
 * Brings the list's last item into view, animated unless motion is reduced.
 */
package app.friday.feature.talk

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToLastItem(reduced: Boolean, list: LazyListState, lastIndex: Int) {
    if (reduced) {
        list.toEnd(lastIndex)
    } else {
        // The huge offset pushes past the item's top, so scrolling stops at the list's end.
        list.animateScrollToItem(lastIndex, 100_000)
    }
}
