package app.friday.core.character

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Eases the emblem toward the [FaceParams] target the controller hands it.
 *
 * Each change runs one segment over a [REST_MS] timeline, blended from the face
 * shown at the moment of the change; the segment's mouthMs paces the mouth
 * within it. Reduced motion runs the timeline in 10 ms.
 */
class FaceMorph(initial: FaceParams) {

    private var segment by mutableStateOf(Segment(initial, initial, 400f))

    /**
     * Starting at REST_MS, the end of the timeline, means no ease is in flight.
     */
    private var elapsed by mutableFloatStateOf(REST_MS)

    private val shown: State<FaceParams> = derivedStateOf {
        val seg = segment
        blend(seg.from, seg.to, elapsed, seg.mouthMs)
    }

    val current: FaceParams get() = shown.value

    /** The face being eased toward. */
    val target: FaceParams get() = segment.to

    /**
     * Ease toward [to] from the face currently shown. Re-issuing the current
     * target is a no-op.
     */
    suspend fun animateTo(to: FaceParams, reduced: Boolean, mouthMs: Float = 400f) {
        // A repeated target returns early, so an ease in flight keeps going instead of restarting.
        if (to == segment.to) return
        // Reduced motion still runs elapsed from 0 to REST_MS, but in 10 ms instead of 950 ms.
        val duration = if (reduced) 10f else REST_MS
        // Starting from the shown face, not the old target, keeps an interrupted ease continuous.
        segment = Segment(shown.value, to, mouthMs)
        elapsed = 0f
        // This suspends until the tween ends. If the caller's job is cancelled, elapsed stays
        // where it stopped.
        animate(0f, REST_MS, animationSpec = tween(duration.toInt(), easing = LinearEasing)) { v, _ -> elapsed = v }
    }

    /** Jump with no easing. */
    fun snapTo(to: FaceParams) {
        // With from equal to to and elapsed at the end, the face jumps at once.
        segment = Segment(to, to, 400f)
        elapsed = REST_MS
    }

    private data class Segment(
        val from: FaceParams,
        val to: FaceParams,
        val mouthMs: Float,
    )
}

// Length of the morph timeline.
private const val REST_MS = 950f
