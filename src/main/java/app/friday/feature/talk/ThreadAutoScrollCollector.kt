package app.friday.feature.talk

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/** Scrolls the thread to its last item on each emission, while following is on. */
val ThreadAutoScrollCollector:
    (State<Int>, LazyListState, MutableState<Boolean>) -> FlowCollector<Int> =
    { last, list, follow ->
        FlowCollector {
            // A negative last index means there is no item to scroll to. Following off leaves the
            // user's position alone.
            if (follow.value && last.value >= 0) {
                list.toEnd(last.value)
            }
        }
    }
