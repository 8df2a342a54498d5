package app.friday.core.character

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The character's gesture handler: runs [characterGestures] as a [PointerInputEventHandler]
 * with the three callback cells.
 */
internal class CharacterGesturesHandler(
    private val state: CharacterState,
    private val tapCallback: State<(TapOutcome) -> Unit>,
    private val quietCallback: State<() -> Unit>,
    private val stubbornCallback: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The State cells are passed rather than their values, so the callbacks can be read when a
        // gesture fires instead of being fixed at handler start.
        characterGestures(this, state, tapCallback, quietCallback, stubbornCallback)
    }
}
