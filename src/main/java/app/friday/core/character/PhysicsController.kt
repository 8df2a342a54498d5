package app.friday.core.character

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow

import app.friday.core.config.SpringSpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/** Drives the character's spring physics on Animatables. */
class PhysicsController(
    private val spec: CharacterSpec,
    private val scope: CoroutineScope,
    private val reducedMotion: () -> Boolean,
) {
    val offX = Animatable(0f)   // face offset
    val offY = Animatable(0f)
    val lagX = Animatable(0f)   // eye-lag follow value
    val hint = Animatable(0f)   // bracket hint

    var dragging by mutableStateOf(false)
        private set

    init {
        // Eye lag trails the horizontal offset on its own spring.
        scope.launch {
            // collectLatest cancels an unfinished lag animation whenever offX changes, so lagX
            // always chases the newest offset. Under reduced motion lagX is not moved at all.
            snapshotFlow { offX.value }.collectLatest { v ->
                if (reducedMotion()) return@collectLatest
                lagX.animateTo(v, spec.tokens.eyeLagSpring.toFloatSpring())
            }
        }
    }

    /** Instant, un-animated offset. */
    fun setOffset(x: Float, y: Float) {
        // UNDISPATCHED starts each snap in the caller's frame rather than after a dispatch, and
        // snapTo cancels any animation still running on that axis.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { offX.snapTo(x) }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { offY.snapTo(y) }
    }

    fun beginDrag() { dragging = true }

    private var hintTarget = 0f
    fun setHint(value: Float) {
        // A repeated target returns early so the running tween is not restarted.
        if (value == hintTarget) return
        hintTarget = value
        scope.launch { hint.animateTo(value, tween(HINT_MS)) }
    }

    /**
     * Spring the face back to rest, launching with the release velocity so a hard throw rebounds
     * past the rest point and settles.
     * vx/vy are the release velocities.
     */
    fun release(vx: Float, vy: Float, spring: SpringSpec, verticalSpring: SpringSpec) {
        dragging = false
        setHint(0f)
        scope.launch {
            // The release velocity seeds the spring; reduced motion drops it and jumps straight to
            // rest.
            if (reducedMotion()) offX.snapTo(0f) else offX.animateTo(0f, spring.toFloatSpring(), vx)
        }
        scope.launch {
            if (reducedMotion()) offY.snapTo(0f) else offY.animateTo(0f, verticalSpring.toFloatSpring(), vy)
        }
    }

    /** Snaps the offset and eye lag straight back to rest. */
    fun stopAtRest() {
        scope.launch { offX.snapTo(0f); offY.snapTo(0f); lagX.snapTo(0f) }
    }
}
