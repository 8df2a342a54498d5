package app.friday.core.data.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

// Watches availability changes: a change drops the cached check, and coming back
// available triggers a fresh availability check.
private class AvailabilityCollector(
    private val seen: Ref.ObjectRef<Boolean?>,
    private val repo: ServerChatRepository,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The new value is stored before the early return, so the first value becomes the
        // baseline.
        val previous = seen.element
        seen.element = value
        // Only a real change counts: the first value has no prior to change from, and a
        // repeat changes nothing.
        if (previous == null || previous == value) return
        // Cleared on changes in both directions.
        repo.lastCheck = null
        // Only the switch to available starts a refresh.
        if (value) repo.refreshAvailability()
    }
}
