package app.friday.core.designsystem.art

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.channels.Channel
import kotlin.math.max

/**
 * One clock per scene, so every slider in it steps in step. Its [level] swells in,
 * holds, and settles out after activity stops. With that, nothing runs when nothing
 * is happening.
 *
 * [allowed] gates [stir].
 */
@Stable
class SceneMotion(private val allowed: () -> Boolean) {
    var seconds by mutableFloatStateOf(0f)
        private set

    /** Eased 0..1 from rest to full motion. */
    var level by mutableFloatStateOf(0f)
        private set

    private var progress = 0f
    private var holdUntil = 0f

    // A conflated wake-up token; stir sends straight to the run loop.
    private val wake = Channel<Unit>(Channel.CONFLATED)
    private var pending = false
    private var running = false
    private var start = 0f

    /** Seconds since the current gust began, on the shared clock. */
    val elapsed: Float get() = seconds - start

    /**
     * Asks for a gust. When idle it wakes [run]; a stir landing during a gust
     * instead lengthens the hold. Does nothing unless [allowed].
     */
    fun stir() {
        if (!allowed()) return
        pending = true
        if (!running) wake.trySend(Unit)
    }

    /** Sleeps until woken, then runs the scene's life, for as long as it is composed. */
    suspend fun run() {
        for (unused in wake) {
            // A token left over from a stir that the last gust already consumed skips play.
            if (pending) play()
        }
    }

    internal suspend fun play() {
        running = true
        // Rebasing only when a gust starts keeps the float clock precise without jumping mid-gust;
        // 700 s becomes 100 s.
        seconds %= WRAP_S
        start = seconds
        holdUntil = seconds
        var last = -1L
        try {
            var done = false
            while (!done) {
                withFrameNanos { now ->
                    val dt = if (last < 0L) 0f else ((now - last) / NANOS_PER_S).coerceAtMost(MAX_STEP_S)
                    last = now
                    done = step(dt)
                }
            }
        } finally {
            // Back to rest, also when cancelled mid-gust.
            running = false
            progress = 0f
            level = 0f
            // seconds moved on during the gust; the next gust counts from here.
            start = seconds
            // A stir sends nothing while running is true, so this resend is its only wake-up.
            if (pending) wake.trySend(Unit) // a stir landed after the last frame
        }
    }

    /** Advances one frame; true once the gust has settled and play may sleep. */
    private fun step(dt: Float): Boolean {
        seconds += dt
        if (pending) {
            // Hold for the remaining ramp-in plus HOLD_S, never shortening a hold already set.
            holdUntil = max(holdUntil, seconds + (1f - progress) * IN_S + HOLD_S)
            pending = false // a stir during ramp-out snaps the swell back up
        }
        progress = if (seconds < holdUntil) {
            (progress + dt / IN_S).coerceAtMost(1f)
        } else {
            (progress - dt / OUT_S).coerceAtLeast(0f)
        }
        level = ease(progress)
        // Settles only when fully ramped out and past the hold, so a late stir keeps the loop
        // going.
        return progress <= 0f && seconds >= holdUntil
    }

    companion object {
        /**
         * Smoothstep with flat ends: 0 and 1 map to themselves, and 0.25 maps to 0.15625.
         */
        fun ease(p: Float): Float = p * p * (3f - 2f * p)

        /**
         * In seconds; a gust from rest lasts 0.8 + 3 + 1.4 = 5.2 s.
         */
        const val IN_S = 0.8f
        const val HOLD_S = 3f
        const val OUT_S = 1.4f

        /** Seconds above which the clock rebases. */
        private const val WRAP_S = 600f

        private const val NANOS_PER_S = 1_000_000_000f

        /** Longest frame the clock trusts; a dropped frame cannot teleport a slider. */
        private const val MAX_STEP_S = 0.1f

        /**
         * Takes plain values, so it runs without a Context.
         */
        fun allowed(sdk: Int, animationsOff: Boolean, powerSave: Boolean): Boolean =
            sdk >= 33 && !animationsOff && !powerSave
    }
}
