package app.friday.core.character

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.hypot
import kotlin.math.min

/**
 * The animation layer of the gaze: held beats, timed look-at choreography,
 * rest gaze and finger-follow.
 *  - every move tweens both axes over 320ms with the gaze easing;
 *  - reduced-motion collapses every move to an instant snap;
 *  - finger follow scales the offset by drag distance and eases back to rest
 *    after a cancellable delay once the finger lets go.
 *
 * Choreography is cancel-on-new-line (`choreographyJob`), so a new line
 * interrupts the previous play.
 */
class GazeController(
    private val spec: CharacterSpec,
    private val scope: CoroutineScope,
    private val log: CharacterLog,
    /** Rest/idle gaze target, consulted only when no beat is held. */
    private val restGaze: () -> GazeTarget,
    /** Live reduced-motion flag, read per move so a toggle applies to later moves. */
    private val reducedMotion: () -> Boolean,
) {
    val x = Animatable(0f)
    val y = Animatable(0f)
    var held: GazeTarget? = null
        private set
    var fingerActive = false
        private set
    var ref: RefKind? = null

    // Last requested gaze target, recorded even when the move itself is suppressed.
    var key: GazeTarget = GazeTarget.You
        private set

    private var releaseJob: Job? = null
    private var choreographyJob: Job? = null

    /** True while a gaze choreography coroutine is still running. */
    val choreographyRunning: Boolean get() = choreographyJob?.isActive == true

    /**
     * Direct gaze control. Ignored while the finger drives the gaze, and while a
     * beat is held for any target other than the held one.
     */
    fun look(target: GazeTarget) {
        key = target
        // The target is recorded before the checks, so key tracks requests even while
        // finger-follow or a held beat suppresses the move.
        if (fingerActive || (held != null && target != held)) return
        val offset = spec.gazeTable.resolve(target, ref)
        if (offset == null) { log.warn("Unknown gaze '${target}' ignored"); return }
        moveTo(offset.first, offset.second)
    }

    /** Looks at the held beat if there is one, otherwise at the rest gaze. */
    fun rest() { look(held ?: restGaze()) }

    /** Pins a gaze beat (null clears it) and settles the gaze accordingly. */
    fun hold(target: GazeTarget?) { held = target; rest() }

    /**
     * Plays the timed gaze choreography for a line. Cancels any prior
     * choreography and plans the step sequence from [spec.choreography],
     * passing the current [reducedMotion] flag to the planner.
     */
    fun playLine(sequence: GazeSequence) {
        choreographyJob?.cancel()
        // Set before planning and launch, so look() resolves the "ref" gaze with this line's
        // reference kind.
        ref = sequence.refKind
        val steps = GazeChoreography.plan(sequence, spec.choreography, reducedMotion())
        choreographyJob = scope.launch {
            var elapsed = 0L
            for (step in steps) {
                // Delays are relative to the previous step, so steps must be sorted by atMs. A
                // non-positive delay returns at once.
                delay(step.atMs - elapsed)
                elapsed = step.atMs
                val target = step.target
                if (target == null) rest() else look(target)
            }
        }
    }

    /**
     * Finger-follow: face the drag direction. The offset scales with the drag
     * distance up to FINGER_RANGE and is capped at FINGER_X/FINGER_Y per axis.
     */
    fun followFinger(dx: Float, dy: Float) {
        fingerActive = true
        // A new drag cancels any pending release, so re-touching within the delay keeps follow
        // active.
        releaseJob?.cancel()
        // A zero-length drag divides by 1 instead of 0, giving a (0, 0) offset.
        val len = hypot(dx.toDouble(), dy.toDouble()).toFloat().let { if (it == 0f) 1f else it }
        // Example: dx=60, dy=0 gives len 60, k=0.5 and offset (4.5, 0). dx=300, dy=400 gives len
        // 500, k=1 and offset (5.4, 5.6).
        val k = min(1f, len / FINGER_RANGE)
        moveTo(dx / len * FINGER_X * k, dy / len * FINGER_Y * k)
    }

    /** Ease back to rest after the finger lets go, honouring a cancellable delay. */
    fun releaseFinger() {
        // Releasing without an active follow does nothing.
        if (!fingerActive) return
        releaseJob?.cancel()
        // fingerActive must be cleared before rest(), or look() would return early and the gaze
        // would stay put.
        releaseJob = scope.launch { delay(TOUCH_RELEASE_MS); fingerActive = false; rest() }
    }

    /**
     * Each axis runs in its own coroutine, and reduced motion is read when each one starts.
     */
    fun moveTo(targetX: Float, targetY: Float) {
        scope.launch {
            if (reducedMotion()) x.snapTo(targetX) else x.animateTo(targetX, tween(320, easing = MorphTimings.gazeEasing))
        }
        scope.launch {
            if (reducedMotion()) y.snapTo(targetY) else y.animateTo(targetY, tween(320, easing = MorphTimings.gazeEasing))
        }
    }

    private companion object {
        /** Drag distance at which finger-follow reaches its full offset. */
        @Deprecated("Finger-follow tuning constant")
        const val FINGER_RANGE = 120f

        /** Maximum horizontal finger-follow offset. */
        @Deprecated("Finger-follow tuning constant")
        const val FINGER_X = 9f

        /** Maximum vertical finger-follow offset. */
        @Deprecated("Finger-follow tuning constant")
        const val FINGER_Y = 7f

        /** Delay before easing back after the finger lets go (cancellable). */
        @Deprecated("Finger-follow tuning constant")
        const val TOUCH_RELEASE_MS = 450L
    }
}
