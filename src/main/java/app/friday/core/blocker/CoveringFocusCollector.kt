package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

// passes on the focus only while it covers, null otherwise
internal class CoveringFocusCollector(private val downstream: FlowCollector<FocusNow?>) :
    FlowCollector<FocusNow?> {
    /**
     * Non-covering focus becomes null instead of being skipped, so downstream sees covering end.
     */
    override suspend fun emit(value: FocusNow?) =
        downstream.emit(value?.takeIf { it.covers })
}
