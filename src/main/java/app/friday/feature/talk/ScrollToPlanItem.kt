package app.friday.feature.talk

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls to the plan item, without animation when motion is reduced. */
suspend fun scrollToPlanItem(reduced: Boolean, list: LazyListState, index: Int) =
    if (reduced) {
        list.scrollToItem(index)
    } else {
        // Suspends until the animation ends or is cancelled.
        list.animateScrollToItem(index)
    }
