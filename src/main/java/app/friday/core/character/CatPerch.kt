package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Drives the perch: plays the [CatTailPose] that follows the face's mood (held still under reduced motion) and
 * fades the perch presence in and out with the face's quiet state.
 */
class CatPerch(scope: CoroutineScope, private val face: FaceController) {
    /** The tail pose currently shown. */
    var tail: CatTailPose by mutableStateOf(CatTailPose.of(face.mood))
        private set

    /** Playhead of the tail pose's motion in ms; 1e9 once the motion is done or skipped. */
    var tailMs by mutableFloatStateOf(1e9f)
        private set

    /** How present the perch is, 0..1. */
    var presence by mutableFloatStateOf(if (face.quiet) 0f else 1f)
        private set

    init {
        // Tail motion and presence fades run in separate coroutines, so a mood change never
        // interrupts a fade and the reverse.
        scope.launch {
            // Pairing pose with reduced motion restarts play when either changes; collectLatest
            // cancels the running motion first.
            snapshotFlow { CatTailPose.of(face.mood) to face.reducedMotion }
                .distinctUntilChanged()
                .collectLatest { (pose, reduced) -> play(pose, reduced) }
        }
        scope.launch {
            snapshotFlow { face.quiet }
                .distinctUntilChanged()
                .collectLatest { fadeTo(if (it) 0f else 1f) }
        }
    }

    /** Show [pose] and run its motion once, unless it has none or [reduced] motion is on. */
    internal suspend fun play(pose: CatTailPose, reduced: Boolean) {
        tail = pose
        // A motionMs of 0 marks a pose with no motion; it and reduced motion both go straight to
        // the held state.
        if (pose.motionMs != 0f && !reduced) {
            tailMs = 0f
            // The tween duration truncates motionMs to whole milliseconds.
            animate(0f, pose.motionMs, animationSpec = tween(pose.motionMs.toInt(), easing = LinearEasing)) { value, _ ->
                tailMs = value
            }
        }
        // Past the end of any motion: the pose holds still.
        tailMs = 1e9f
    }

    /** Fade the perch presence to [target] on the shared ease; under reduced motion it snaps there. */
    internal suspend fun fadeTo(target: Float) {
        if (target == presence) return
        if (face.reducedMotion) {
            presence = target
            return
        }
        // Starting from the current presence lets a fade cancelled by a new quiet change continue
        // from where it stopped instead of jumping.
        animate(presence, target, 0f, tween(FADE_MS, 0, Ease)) { value, _ -> presence = value }
    }

    private companion object {
        const val FADE_MS = 300
        val Ease = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1f)
    }
}

// Draw helpers shared by the cat and its effects.

// Bounds of the fade layer, wide enough to cover the art once it is scaled up.
private const val FADE_REACH = 4000f
internal val FadeBounds = Rect(-FADE_REACH, -FADE_REACH, FADE_REACH, FADE_REACH)

/**
 * Run [block] faded to [alpha] with `saveLayer`, so overlapping parts fade as one composite
 * rather than each on its own.
 *
 * Nothing is drawn at an alpha of 0 or below; at an alpha of 1 or above [block] is drawn
 * directly, without a layer.
 */
fun DrawScope.drawFaded(alpha: Float, paint: Paint, block: () -> Unit) {
    // Any alpha at or below zero returns before the paint is touched or a layer is pushed.
    if (alpha <= 0f) return
    if (alpha >= 1f) {
        block()
        return
    }
    // The caller's paint keeps this alpha afterwards; restore composites the whole layer through
    // it once.
    paint.alpha = alpha
    // Drawing outside FadeBounds, in the current coordinates, is clipped away.
    drawContext.canvas.saveLayer(FadeBounds, paint)
    block()
    drawContext.canvas.restore()
}
