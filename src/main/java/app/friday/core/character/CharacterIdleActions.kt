package app.friday.core.character

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import app.friday.core.config.MoodId
import kotlin.random.Random
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Idle behaviours (ambient motion, gaze wander, blinks and glances) run against one
 * [CharacterState].
 */
class CharacterIdleActions(
    private val state: CharacterState,
    private val random: Random,
) : IdleActions {

    override suspend fun ambient() {
        // Move only when motion is allowed; the sleep cue needs a zzz mood and no quiet mode.
        state.motions.ambient(
            breatheWanted = { !state.reducedMotion },
            zzzWanted = { state.face.moodSpec.zzz && !state.isQuiet && !state.reducedMotion },
        )
    }

    override suspend fun settle() = state.motions.settle()

    override suspend fun wander(jitterX: Float, jitterY: Float, returnAfterMs: Long) {
        val gaze = state.gaze
        // Skip while a finger, a choreography or a held target owns the gaze.
        if (state.reducedMotion || gaze.fingerActive || gaze.choreographyRunning || gaze.held != null) return
        // A worried mood switches the gaze between the reference and the viewer.
        if (state.mood == Worried) {
            gaze.look(
                if (gaze.key == GazeTarget.Ref) GazeTarget.You
                else GazeTarget.Ref)
            return
        }
        if (state.isStubborn) return
        val (baseX, baseY) = state.spec.gazeTable.offsetOrYou(state.face.moodSpec.gaze, gaze.ref)
        gaze.moveTo(baseX + jitterX, baseY + jitterY)
        delay(returnAfterMs)
        // Only settle back if nothing took over the gaze meanwhile.
        if (!gaze.fingerActive && !gaze.choreographyRunning) gaze.rest()
    }

    override suspend fun blink(frames: Int) {
        val motions = state.motions
        try {
            if (frames <= 0) {
                // Close and reopen smoothly with the in-out easing.
                animate(0f, 1f, animationSpec = tween(BLINK_HALF_MS, easing = MotionController.inOut)) {
                        v, _ -> motions.blink = v }
                animate(1f, 0f, animationSpec = tween(BLINK_HALF_MS, easing = MotionController.inOut)) {
                        v, _ -> motions.blink = v }
            } else {
                for (i in 1..frames) {
                    // Integer division, so 4 frames wait 42 ms each, about 168 ms in total.
                    delay(BLINK_MS / frames)
                    motions.blink = BlinkCurve.valueAt(i.toFloat() / frames)
                }
            }
        } finally {
            // Always leave the lids open, even when cancelled or failed.
            motions.blink = 0f
        }
    }

    override suspend fun glance(frames: Int) {
        val gaze = state.gaze
        if (state.reducedMotion || gaze.fingerActive || gaze.choreographyRunning) return
        val (baseX, baseY) = state.spec.gazeTable.offsetOrYou(state.face.moodSpec.gaze, gaze.ref)
        // Sideways distance is always GLANCE_X to a random side, while the vertical drift is
        // anywhere within plus or minus GLANCE_Y.
        val dx = if (random.nextBoolean()) GLANCE_X else -GLANCE_X
        val dy = (random.nextFloat() * 2f - 1f) * GLANCE_Y
        // Frames split between the outward and return legs, each at least one step: 5 frames gives
        // 2 out and 3 back, while 0 or 1 still gives 1 and 1.
        val out = (frames / 2).coerceAtLeast(1)
        val back = (frames - out).coerceAtLeast(1)
        try {
            for (i in 1..out) {
                val t = MorphTimings.gazeEasing.transform(i.toFloat() / out)
                gaze.x.snapTo(baseX + dx * t)
                gaze.y.snapTo(baseY + dy * t)
                delay(GLANCE_MOVE_MS / out)
            }
            delay(GLANCE_HOLD_MS)
            for (i in 1..back) {
                // Inverting the eased value makes the last return step land exactly on the base
                // offset.
                val t = 1f - MorphTimings.gazeEasing.transform(i.toFloat() / back)
                gaze.x.snapTo(baseX + dx * t)
                gaze.y.snapTo(baseY + dy * t)
                delay(GLANCE_MOVE_MS / back)
            }
        } finally {
            // snapTo suspends, and suspend calls in a cancelled coroutine throw at once;
            // NonCancellable lets the reset to the base offset still run after cancellation.
            withContext(NonCancellable) { gaze.x.snapTo(baseX); gaze.y.snapTo(baseY) }
        }
    }

    private companion object {
        val Worried = MoodId("worried")
        // Blink duration; the lid shape comes from BlinkCurve.
        const val BLINK_MS = 170L
        /**
         * Half of BLINK_MS, as an Int because tween takes Int milliseconds.
         */
        const val BLINK_HALF_MS = 85
        // Glances: the eyes slip aside and hold, then return.
        const val GLANCE_X = 8f
        const val GLANCE_Y = 3f
        const val GLANCE_MOVE_MS = 280L
        const val GLANCE_HOLD_MS = 700L
    }
}
