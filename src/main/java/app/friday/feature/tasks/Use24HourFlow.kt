package app.friday.feature.tasks

import app.friday.core.data.prefs.Prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class Use24HourFlow(private val source: Flow<Prefs>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits each Prefs' use24Hour flag; repeated equal values are passed through.
        source.collect(Use24HourCollector(collector))
    }
}
