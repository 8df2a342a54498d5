package app.friday.core.character

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow

import app.friday.core.config.MotionId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Purely cosmetic state and motion for the character: hops, sparks,
 * breathing, blinking and the sleeping zzz cycle.
 */
class MotionController(
    private val spec: CharacterSpec,
    private val scope: CoroutineScope,
    private val log: CharacterLog,
    private val reducedMotion: () -> Boolean,
) {

    companion object {
        // Half of one breath: one rise or one fall.
        const val BREATH_HALF_MS = 2100
        const val ZZZ_CYCLE_MS = 3600f
        const val ZZZ_REST_MS = 1980f

        const val SPARKS_OFF = -1f
        const val NO_OVERRIDE = -1f

        // Progress at which a motion id is sampled to check that it is known.
        private const val PROBE = 0.5f

        // Ease-in-out: cubic-bezier(.42,0,.58,1).
        val inOut = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
        const val SETTLE_MS = 500
    }

    val breathe = Animatable(0f)

    val zzz = Animatable(ZZZ_REST_MS)

    var blink by mutableFloatStateOf(0f)

    // Elapsed time of the current spark burst, or SPARKS_OFF when none is flying.
    var sparkMs by mutableFloatStateOf(SPARKS_OFF)
        private set

    // Motion currently playing; null once its hop has finished.
    private var hopId: MotionId? = null
    private var hopProgress by mutableFloatStateOf(1f)
    private var hopJob: Job? = null

    val hop: HopPose
        get() {
            val id = hopId ?: return HopPose.rest
            return Motions.poseAt(id, hopProgress) ?: HopPose.rest
        }

    // When non-negative, replaces the ambient breathe value.
    var breatheOverride by mutableFloatStateOf(NO_OVERRIDE)

    /**
     * An override of exactly 0 still wins; only negative values fall through to breathe.
     */
    val breathing: Float
        get() = if (breatheOverride >= 0f) breatheOverride else breathe.value

    /**
     * Starts one hop for [id]. Unknown ids are logged and ignored; nothing
     * plays while reduced motion is on. A jump also sends sparks flying.
     */
    fun play(id: MotionId) {
        // Sampling at PROBE rejects unknown ids before anything else, so the warning is logged
        // even when reduced motion is on.
        if (Motions.poseAt(id, PROBE) == null) {
            log.warn("Unknown motion '$id' ignored")
            return
        }
        if (reducedMotion()) return
        val ms = spec.motionMs[id] ?: Motions.defaultMs(id)

        // The old job is cancelled inside animate and never reaches hopId = null, so it cannot
        // clear the hop started below.
        hopJob?.cancel()
        hopId = id
        // Reset before launching so that [hop] shows the start pose at once, not the finished
        // progress of 1 from the last hop.
        hopProgress = 0f
        hopJob = scope.launch {
            animate(0f, 1f, animationSpec = tween(ms.toInt(), easing = LinearEasing)) { p, _ ->
                hopProgress = p
            }
            hopId = null
        }
        if (id == Motions.jump) fly()
    }

    private var sparkJob: Job? = null

    private fun fly() {
        sparkJob?.cancel()
        // Set before launching so the burst shows from the first frame.
        sparkMs = 0f
        sparkJob = scope.launch {
            animate(0f, Sparks.totalMs, animationSpec = tween(Sparks.totalMs.toInt(), easing = LinearEasing)) { p, _ ->
                sparkMs = p
            }
            sparkMs = SPARKS_OFF
        }
    }

    /**
     * Both collectors run forever, so this only returns when the caller's scope is cancelled.
     */
    suspend fun ambient(breatheWanted: () -> Boolean, zzzWanted: () -> Boolean) = coroutineScope {
        launch {
            // collectLatest cancels the endless animateTo when the flag flips, so the else branch
            // can snap back to 0.
            snapshotFlow { breatheWanted() }.collectLatest { on ->
                if (on) {
                    // Reverse repeats each half, so one full breath takes 2 × 2100 = 4200 ms.
                    breathe.animateTo(1f, infiniteRepeatable(tween(BREATH_HALF_MS, easing = inOut), RepeatMode.Reverse))
                } else {
                    breathe.snapTo(0f)
                }
            }
        }

        launch {
            snapshotFlow { zzzWanted() }.collectLatest { on ->
                if (on) {
                    // Every sleep starts the cycle from 0, not from the rest value.
                    zzz.snapTo(0f)
                    zzz.animateTo(ZZZ_CYCLE_MS, infiniteRepeatable(tween(ZZZ_CYCLE_MS.toInt(), easing = LinearEasing), RepeatMode.Restart))
                }
                // Off: the running cycle is cancelled and zzz stays where it is.
            }
        }
    }

    /**
     * Returns zzz to rest and eases breathing back to zero.
     */
    suspend fun settle() {
        zzz.snapTo(ZZZ_REST_MS)
        if (breathe.value > 0f) {
            breathe.animateTo(0f, tween(SETTLE_MS, easing = inOut))
        }
    }

    /**
     * Snaps breathing, zzz and blink back to rest without tweening.
     */
    suspend fun stopAtRest() {
        breathe.snapTo(0f)
        zzz.snapTo(ZZZ_REST_MS)
        blink = 0f
    }
}
