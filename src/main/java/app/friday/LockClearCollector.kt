package app.friday

import kotlinx.coroutines.flow.FlowCollector

// Clears the pending lock request on every emission.
internal class LockClearCollector(
    private val activity: MainActivity,
) : FlowCollector<String> {

    /**
     * The id is ignored; any emission clears both lockRequest and lockDuringFocus.
     */
    private fun handleClose(id: String) {
        activity.lockRequest.value = null
        activity.lockDuringFocus.value = null
    }

    override suspend fun emit(value: String) = handleClose(value)
}
