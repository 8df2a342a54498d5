package app.friday

import androidx.compose.runtime.saveable.SaveableStateHolder

import kotlinx.coroutines.flow.FlowCollector

// Drops the saved pages state on every emission.
internal class PagesResetCollector(
    private val pages: SaveableStateHolder,
) : FlowCollector<Unit> {

    /**
     * The Unit value carries nothing; each emission alone triggers the removal.
     */
    override suspend fun emit(value: Unit) {
        pages.removeState("pages")
    }
}
