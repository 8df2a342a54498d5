package app.friday.nav

import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.friday.core.launcher.LaunchResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Routes a launch result: a denial opens the lock screen for its package; an ask goes
 * back home and opens the drawer on the question, clearing the search if the drawer
 * was closed.
 */
internal class LaunchResultCollector(
    private val backStack: SnapshotStateList<Destination>,
    private val instantPop: InstantPop,
    private val deps: RootDeps,
) : FlowCollector<LaunchResult> {
    override suspend fun emit(result: LaunchResult) {
        when (result) {
            is LaunchResult.Denied -> result.lockInfo.key?.let {
                // A denial whose lock info has no key opens nothing.
                backStack.open(Destination.Lock(it.packageName))
            }
            is LaunchResult.Ask -> {
                popToHome(backStack, instantPop, false)
                with(deps.homeHost.drawerContent) {
                    // An already open drawer keeps its current search text; only a closed one
                    // starts empty.
                    if (!open) search.clearText()
                    ask = result.key
                }
                // Opened last, after ask is set.
                deps.homeHost.openDrawer()
            }
            else -> Unit
        }
    }
}
