package app.friday.feature.tasks

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Reports waiting only once a pending state has lasted five seconds.
private suspend fun FlowCollector<Boolean>.waiting(pending: Boolean) {
    // False goes out first, so a non-pending state clears waiting at once.
    emit(false)
    if (!pending) return
    // Cancelling here within five seconds means true is never emitted.
    delay(5_000)
    emit(true)
}
