package app.friday

import app.friday.core.data.prefs.Prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusBarMapFlow(private val flow: Flow<Prefs>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps the downstream collector anew, so every element passes through
        // ShowStatusBarCollector, which reads each Prefs' showStatusBar.
        flow.collect(ShowStatusBarCollector(collector))
    }
}
