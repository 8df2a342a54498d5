package app.friday.feature.focus.screen

import kotlinx.coroutines.flow.FlowCollector

/**
 * On becoming idle, cancels any in-flight artwork load and drops the
 * displayed artwork.
 */
internal class FocusIdleArtCollector(
    private val screens: FocusScreens,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Cancel before clearing artLoad, because afterwards this collector holds no handle to
            // the job.
            screens.artLoad?.second?.cancel()
            screens.artLoad = null
            screens.art = null
        }
    }
}
