package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

// forwards each focus change to the cover controller
private class FocusCoverCollector(private val controller: FocusCoverController) :
    FlowCollector<FocusNow> {
    /**
     * Every focus value reaches onFocus, repeats included; nothing is filtered here.
     */
    override suspend fun emit(value: FocusNow) = controller.onFocus(value)
}
