/*
 * Keeps the signed-in state in a StateFlow that set changes directly, so collectors see each new
 * value.
 */
package app.friday.core.data.session

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Test [SessionRepository] with a mutable signed-in state.
 */
class FakeSessionRepository(initial: Boolean = true) : SessionRepository {
    private val state = MutableStateFlow(initial)
    override val signedIn: StateFlow<Boolean> = state

    /**
     * Setting the value it already holds emits nothing, since a StateFlow skips equal values.
     */
    fun set(value: Boolean) {
        state.value = value
    }
}
