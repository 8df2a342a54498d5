/*
 * closed() sends a signal without suspending to current collectors of the closed flow. The signal
 * is dropped if nothing is collecting or the one-slot buffer is already full.
 */
package app.friday.core.blocker

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class FocusLockPages @Inject constructor() {

    private val signals = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val closed: SharedFlow<Unit> = signals.asSharedFlow()

    fun closed() {
        signals.tryEmit(Unit)
    }
}
