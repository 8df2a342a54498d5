package app.friday.feature.talk

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * Refreshes availability on the `false → true` edge.
 */
private class ReconnectCollector(
    private val wasUp: Ref.ObjectRef<Boolean?>,
    private val model: TalkViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // only a known earlier `false` counts; the first value never refreshes
        if (wasUp.element == false && value) model.repository.refreshAvailability()
        // Stored after the check, so a `true` followed by another `true` does not refresh again.
        wasUp.element = value
    }
}
