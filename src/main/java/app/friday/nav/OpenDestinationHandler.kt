/*
 * Wraps backStack.open as a Destination callback, adding no checks or other steps.
 */
package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class OpenDestinationHandler(
    private val backStack: SnapshotStateList<Destination>,
) : (Destination) -> Unit {
    override fun invoke(destination: Destination) {
        backStack.open(destination)
    }
}
