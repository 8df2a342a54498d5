package app.friday.core.blocker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// maps the source focus flow to the covering focus, or null
private class CoveringFocusFlow(private val source: Flow<FocusNow?>) :
    Flow<FocusNow?> {
    /**
     * Each collect starts a new collection of source with its own wrapper.
     */
    override suspend fun collect(collector: FlowCollector<FocusNow?>) =
        source.collect(CoveringFocusCollector(collector))
}
