package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

/** Opens the lock screen for a requested package: close the drawer, lock it, clear the request. */
internal class PackageLockCollector(
    private val deps: RootDeps,
    private val backStack: SnapshotStateList<Destination>,
) : FlowCollector<String?> {
    override suspend fun emit(packagePath: String?) {
        packagePath?.let {
            deps.homeHost.closeDrawerNow()
            backStack.open(Destination.Lock(it))
            // Reset only after the lock screen is opened; null values, including this reset, are
            // ignored.
            deps.lockRequests?.value = null
        }
    }
}
