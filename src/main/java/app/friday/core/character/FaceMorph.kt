package app.friday.core.character

import androidx.compose.animation.core.Easing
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

/** Floats lerp, not snap, so a reaction can change the whole face's shape over time. */
private fun lerp(from: Float, to: Float, t: Float) = from + (to - from) * t

/** How far through one section of the transition we are, from 0 to 1, eased. */
private fun part(ms: Float, duration: Float, easing: Easing) =
    easing.transform((ms / duration).coerceIn(0f, 1f))

/**
 * The face after [ms] of a reaction, with the mouth shape moving over [mouthMs].
 *
 * Each part moves over its own duration and easing, so the parts go out of step from one
 * another and the face does not pass through a rigid shape.
 */
fun blend(from: FaceParams, to: FaceParams, ms: Float, mouthMs: Float = 400f): FaceParams {
    // 950 ms is the rise duration, the longest fixed one, so past it every part but possibly the
    // mouth shape has already reached the target.
    if (ms >= 950f || from == to) return to
    val rise = part(ms, 950f, MorphTimings.riseEasing)
    val lean = part(ms, 800f, MorphTimings.leanEasing)
    val eyes = part(ms, 320f, MorphTimings.gazeEasing)
    val lids = part(ms, 450f, MorphTimings.lidEasing)
    // Only the mouth shape takes a caller-chosen duration. At ms = 200 with the default 400, it is
    // half-way before easing.
    val shape = part(ms, mouthMs, MorphTimings.cssEase)
    // Fill and both strokes share this 300 ms timing, so a filled mouth and a stroked one
    // cross-fade together.
    val fill = part(ms, 300f, MorphTimings.cssEase)
    val cheeks = part(ms, 500f, MorphTimings.cssEase)
    return FaceParams(
        rise = lerp(from.rise, to.rise, rise),
        tiltDeg = lerp(from.tiltDeg, to.tiltDeg, lean),
        scaleY = lerp(from.scaleY, to.scaleY, lean),
        lidTop = lerp(from.lidTop, to.lidTop, lids),
        lidAngle = lerp(from.lidAngle, to.lidAngle, lids),
        lidBottom = lerp(from.lidBottom, to.lidBottom, lids),
        eyeScale = lerp(from.eyeScale, to.eyeScale, eyes),
        mouthWidth = lerp(from.mouthWidth, to.mouthWidth, shape),
        mouthHeight = lerp(from.mouthHeight, to.mouthHeight, shape),
        mouthRadii = MouthRadii(
            lerp(from.mouthRadii.topLeft, to.mouthRadii.topLeft, shape),
            lerp(from.mouthRadii.topRight, to.mouthRadii.topRight, shape),
            lerp(from.mouthRadii.bottomRight, to.mouthRadii.bottomRight, shape),
            lerp(from.mouthRadii.bottomLeft, to.mouthRadii.bottomLeft, shape),
        ),
        // The border is not blended; it takes the target's value at once.
        mouthBorder = to.mouthBorder,
        mouthFill = lerp(from.mouthFill, to.mouthFill, fill),
        mouthStrokeTop = lerp(from.mouthStrokeTop, to.mouthStrokeTop, fill),
        mouthStrokeBottom = lerp(from.mouthStrokeBottom, to.mouthStrokeBottom, fill),
        cheeks = lerp(from.cheeks, to.cheeks, cheeks),
    )
}
