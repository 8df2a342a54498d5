package app.friday.feature.talk

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** When scrolling stops, keeps following the end only if the list is near it. */
val ThreadFollowCollector: (LazyListState, Float, MutableState<Boolean>) -> FlowCollector<Boolean> =
    { list, jumpAfter, follow ->
        FlowCollector { scrolling ->
            if (!scrolling) {
                // Threshold is a quarter of jumpAfter: with jumpAfter 400, following stops beyond
                // 100.
                val nearEnd = list.distanceToEnd() <= (jumpAfter / 4f)
                // Set only when scrolling stops, so a drag never toggles following midway.
                follow.value = nearEnd
            }
        }
    }
