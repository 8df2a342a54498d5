package app.friday.core.launcher

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Rebroadcasts HOME resets to whoever observes them. Emission never suspends; when the buffer is
 * full the oldest reset is dropped.
 */
class HomeResets {
    private val _events = MutableSharedFlow<HomeReset>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val events: SharedFlow<HomeReset> = _events

    fun emit(reset: HomeReset) {
        // With DROP_OLDEST tryEmit never fails, so its result is ignored; with no subscribers the
        // reset is lost.
        _events.tryEmit(reset)
    }
}
