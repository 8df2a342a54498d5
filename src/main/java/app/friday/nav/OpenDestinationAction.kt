package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Opens a destination on the back stack. */
internal class OpenDestinationAction(
    private val backStack: SnapshotStateList<Destination>,
) : (Destination) -> Unit {
    /**
     * Adapts backStack.open to a plain (Destination) -> Unit callback.
     */
    override fun invoke(destination: Destination) {
        backStack.open(destination)
    }
}
