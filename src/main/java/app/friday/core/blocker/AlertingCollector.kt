package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

// forwards alerting-window changes to the cover controller
private class AlertingCollector(private val controller: FocusCoverController) :
    FlowCollector<Boolean> {
    /**
     * Every Boolean, repeated or not, goes straight to onAlerting.
     */
    override suspend fun emit(value: Boolean) = controller.onAlerting(value)
}
