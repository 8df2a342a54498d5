package app.friday.feature.focus.screen

import androidx.compose.runtime.State
import kotlinx.coroutines.android.awaitFrame

/**
 * The key hold. A key gives no pointer events, so while it is held the clock
 * is read once per frame: progress is reported each time, and [done] is called
 * whenever [KeyHold.fire] says the hold completed.
 */
internal suspend fun holdFrames(
    keyHold: KeyHold,
    now: () -> Long,
    progress: State<(Float) -> Unit>,
    done: State<() -> Unit>,
) {
    while (keyHold.holding) {
        // One reading per pass, so progress and fire judge the same moment.
        val at = now()
        progress.value(keyHold.progress(at))
        if (keyHold.fire(at)) {
            done.value()
            // Skips the frame wait, so the hold is checked again at once after firing.
            continue
        }
        awaitFrame()
    }
}
