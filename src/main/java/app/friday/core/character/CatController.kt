package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Drives the clock of a face's one-shot arrival: restarts it whenever the bound face
 * changes.
 */
class CatController(scope: CoroutineScope, private val face: FaceController, private val faceId: () -> CatFaceId) {
    /** Elapsed ms into the current arrival; [DONE] when finished or inactive. */
    var arrivalMs: Float by mutableFloatStateOf(DONE)
        private set

    init {
        scope.launch {
            // collectLatest cancels a running animate when the face changes. distinctUntilChanged
            // keeps a repeated id from restarting it.
            snapshotFlow(faceId).distinctUntilChanged().collectLatest { id -> play(id) }
        }
    }

    /**
     * Runs the arrival clock for [id]: the shades drop for Proud, the bubble cycles for
     * Sleepy, nothing for other faces or under reduced motion.
     */
    private suspend fun play(id: CatFaceId) {
        // Proud runs 400 + 900 = 1300 ms and Sleepy 2600 × 3 = 7800 ms. Other faces get 0, which
        // skips the clock.
        val dur = when (id) { CatFaceId.Proud -> SHADES_DELAY_MS + SHADES_DROP_MS; CatFaceId.Sleepy -> BUBBLE_MS * BUBBLE_CYCLES; else -> 0f }
        // Under reduced motion the clock goes straight to DONE, where shadesOffset gives 0 and
        // bubbleScale gives 1.
        if (dur != 0f && !face.reducedMotion) {
            arrivalMs = 0f
            animate(0f, dur, animationSpec = tween(durationMillis = dur.toInt(), easing = LinearEasing)) { v, _ -> arrivalMs = v }
        }
        // Reached after the tween ends or is skipped. A cancelled play never gets here, and the
        // next play sets the value.
        arrivalMs = DONE
    }

    companion object {
        private const val HALF = 0.5f

        /** arrivalMs value when no arrival runs; not 0, since a running clock starts at 0. */
        const val DONE = 1e9f

        // Shades wait, then drop into place.
        const val SHADES_DELAY_MS = 400f
        const val SHADES_DROP_MS = 900f

        /** Vertical offset the shades drop from. */
        const val SHADES_FROM = -90f

        // Sleepy's bubble grows and shrinks for a few cycles.
        const val BUBBLE_MS = 2600f

        const val BUBBLE_CYCLES = 3f
        const val BUBBLE_PEAK = 1.7f

        internal val easeInOut = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
        private val Drop = CubicBezierEasing(0.3f, 0.7f, 0.4f, 1f)

        /**
         * Holds at -90 until 400 ms, then eases to 0 by 1300 ms.
         */
        fun shadesOffset(ms: Float): Float = (1f - Drop.transform(((ms - SHADES_DELAY_MS) / SHADES_DROP_MS).coerceIn(0f, 1f))) * SHADES_FROM

        /** Sleepy's bubble scale at [ms] (1→[BUBBLE_PEAK]→1, [BUBBLE_CYCLES] cycles, then 1). */
        fun bubbleScale(ms: Float): Float {
            if (ms >= BUBBLE_MS * BUBBLE_CYCLES) return 1f
            // Position within the current 2600 ms cycle. For example, ms=3900 gives t=0.5, the 1.7
            // peak.
            val t = (ms % BUBBLE_MS) / BUBBLE_MS
            val phase = if (t < HALF) t / HALF else (1f - t) / HALF
            return 1f + (BUBBLE_PEAK - 1f) * easeInOut.transform(phase)
        }
    }
}
