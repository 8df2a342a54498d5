package app.friday.feature.screentime

import androidx.compose.foundation.lazy.LazyListState

/**
 * Jumps instantly without animating; it suspends, so call it from a coroutine.
 */
private suspend fun scrollToTop(listState: LazyListState) = listState.scrollToItem(0)
