package app.friday.feature.home

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** State of a sort drag along the dock: which icon is lifted, how far it has moved, and how far the
 * other icons slide to make room for it. */
internal class DockDrag(private val scope: CoroutineScope) {
    /**
     * Running animation; every new animation cancels it, so two never write the shifts at once.
     */
    private var job: Job? = null

    /** Slot of the lifted icon, or -1 when nothing is being dragged. */
    var index by mutableIntStateOf(-1)
        private set
    val dx = mutableFloatStateOf(0f)
    val shifts = mutableStateMapOf<Int, Float>()
    var geometry: DockGeometry? = null
    var sign = 1f
    var shown: List<DockApp> = emptyList()

    /** The dock as it was when the drag began, held until the drag ends. */
    var frozen by mutableStateOf<List<DockApp>?>(null)
        private set

    /** Called with the old and new slot as soon as the icon is dropped somewhere new. */
    var onSave: (Int, Int) -> Unit = { _, _ -> }

    /** Called with the old and new slot once the dropped icon has settled. */
    var onDrop: (Int, Int) -> Unit = { _, _ -> }
    private var target = -1

    val active: Boolean get() = index >= 0

    fun start(from: Int) {
        // Cancel a settle or cancel animation still running, so its finishing clear() cannot wipe
        // the new drag.
        job?.cancel()
        // Snapshot of the dock taken before any reordering, kept until clear().
        frozen = shown
        shifts.clear()
        dx.floatValue = 0f
        index = from
        target = from
    }

    /** Moves the lifted icon to [delta]; true when the slot it would land in has changed. */
    fun moveTo(delta: Float): Boolean {
        // With no geometry, or a slot the geometry doesn't have, the drag does nothing.
        val at = geometry?.takeIf { index in 0 until it.count } ?: return false
        // sign lets the geometry measure along its own direction; -1 mirrors the finger's
        // movement.
        val along = sign * delta
        dx.floatValue = along
        val next = at.target(index, along)
        // Only a change of slot restarts the slide; moves inside the same slot only update dx.
        val moved = next != target
        if (moved) {
            target = next
            animateTo(at.shifts(index, next), null)
        }
        return moved
    }

    fun drop() {
        val at = geometry
        val from = index
        val to = target
        if (at != null && from in 0 until at.count) {
            val settle = at.shifts(from, to)
            // onSave runs at once, while onDrop waits for the settle to finish; neither runs if
            // the icon returns to its own slot.
            if (to != from) onSave(from, to)
            animateTo(settle, settle[from]) {
                if (to != from) onDrop(from, to)
                clear()
            }
            return
        }
        clear()
    }

    fun cancel() {
        if (index < 0) return
        // Every icon slides back to zero and the lifted one returns to its slot; with no geometry
        // only dx eases back.
        animateTo(FloatArray(geometry?.count ?: 0), 0f) { clear() }
    }

    private fun clear() {
        job?.cancel()
        frozen = null
        shifts.clear()
        dx.floatValue = 0f
        index = -1
        target = -1
    }

    /** Slides every icon but the lifted one to [to]; the lifted one eases to [lifted] when given. */
    private fun animateTo(to: FloatArray, lifted: Float?, then: () -> Unit = {}) {
        job?.cancel()
        // Start from the current offsets, so a retarget partway through continues without a jump.
        val from = FloatArray(to.size) { shifts[it] ?: 0f }
        val fromDx = dx.floatValue
        // The lifted icon's shift is never animated; it follows dx instead.
        val lift = index
        job = scope.launch {
            animate(0f, 1f, animationSpec = tween(if (lifted == null) 160 else 140)) { p, _ ->
                for (i in to.indices) {
                    if (i != lift) shifts[i] = lerp(from[i], to[i], p)
                }
                if (lifted != null) dx.floatValue = lerp(fromDx, lifted, p)
            }
            then()
        }
    }
}
