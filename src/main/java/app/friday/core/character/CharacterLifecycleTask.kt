package app.friday.core.character

import android.content.Context
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * The character's lifecycle body: reads reduced motion, then runs the idle loop when [ambient]
 * or waits for cancellation otherwise. The state is paused once that scope ends.
 */
internal class CharacterLifecycleTask(
    private val state: CharacterState,
    private val context: Context,
    private val ambient: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reduced motion is read once at start, so a change to it is not picked up until the task
        // runs again.
        state.reducedMotion = readReducedMotion(context)
        try {
            coroutineScope {
                if (ambient) state.runIdle() else awaitCancellation()
            }
        } finally {
            // This sits in finally, so the state is paused whether the idle loop returns, throws
            // or is cancelled.
            state.onPaused()
        }
    }
}
