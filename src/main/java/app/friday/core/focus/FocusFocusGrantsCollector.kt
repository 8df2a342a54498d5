package app.friday.core.focus

import kotlinx.coroutines.flow.FlowCollector

/** Feeds each emitted [FocusGrants] into [FocusEngine.onGrants]. */
internal class FocusGrantsCollector(private val engine: FocusEngine) : FlowCollector<FocusGrants> {
    /**
     * Flow emissions run one at a time, so each grants value is applied in emission order after
     * the previous onGrants returns.
     */
    override suspend fun emit(value: FocusGrants) = engine.onGrants(value)
}
