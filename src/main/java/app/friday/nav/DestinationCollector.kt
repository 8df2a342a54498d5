package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

/** Opens a requested destination: close the drawer, open it, then clear the request. */
internal class DestinationCollector(
    private val deps: RootDeps,
    private val backStack: SnapshotStateList<Destination>,
) : FlowCollector<Destination?> {
    override suspend fun emit(destination: Destination?) {
        destination?.let {
            deps.homeHost.closeDrawerNow()
            backStack.open(it)
            // Null is the idle value. Emitted nulls are ignored, and the request is reset only
            // after opening.
            deps.openRequests?.value = null
        }
    }
}
