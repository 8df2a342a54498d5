package app.friday.core.character

import app.friday.core.config.Idle
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlin.random.Random

/**
 * Owns the cadence of Friday's idle life. The scheduler only decides WHEN each
 * action fires; the actual motion is delegated to [IdleActions].
 *
 * Two modes:
 *
 *  - lively: ambient, eye wander and blinks on short randomized loops. Entered on
 *    [wake] and held until the active window ([Idle.activeWindowMs]) runs out.
 *  - rest: only long-interval blinks and glances run, until the next [wake].
 */
class IdleScheduler(
    private val idle: Idle,
    private val actions: IdleActions,
    private val random: Random = Random.Default,
    /** Clock in milliseconds. */
    private val nowMs: () -> Long,
    /** Notified when entering each phase. */
    private val onPhase: (IdlePhase) -> Unit = {},
) {
    // Conflated, so repeated wake() calls collapse into one pending signal and trySend never has
    // to wait.
    private val wakeSignal = Channel<Unit>(Channel.CONFLATED)
    private var activeUntil = 0L

    /**
     * Resume (or reset) the active window. Re-arms the active timer and signals
     * a resting scheduler to become lively again.
     */
    fun wake() {
        // During the lively phase this only pushes the deadline later. The lively loop picks up
        // the new deadline after its current delay ends.
        activeUntil = nowMs() + idle.activeWindowMs
        wakeSignal.trySend(Unit)
    }

    /** Loops forever. */
    suspend fun run(): Unit {
        wake()
        while (true) {
            lively()
            rest()
        }
    }

    private suspend fun lively() {
        coroutineScope {
            onPhase(IdlePhase.Lively)
            val loops = launch { livelyLoops() }
            // Stay lively until the active window runs out; wake() may extend it.
            while (true) {
                // The deadline is re-read after each delay because wake() may have moved it while
                // this coroutine slept.
                val remaining = activeUntil - nowMs()
                if (remaining <= 0L) break
                delay(remaining)
            }
            // Loops are cancelled and joined before settle(), so no ambient, wander or blink call
            // runs after settling.
            loops.cancelAndJoin()
            actions.settle()
        }
    }

    /**
     * Timed staggered loops (lively): ambient, wander and blink, each running
     * independently of the others.
     */
    private suspend fun livelyLoops(): Job = coroutineScope {
        val a = idle.active
        launch { actions.ambient() }
        launch {
            // The first wander waits a full interval, so entering the lively phase does not
            // immediately move the eyes.
            delay(between(a.wanderEveryMs, DEFAULT_WANDER_EVERY))
            while (true) {
                val j = a.wanderJitterDp
                actions.wander(
                    symmetric(if (j.size > 0) j[0].toDouble() else DEFAULT_JITTER_X),
                    symmetric(if (j.size > 1) j[1].toDouble() else DEFAULT_JITTER_Y),
                    between(a.wanderReturnMs, DEFAULT_WANDER_RETURN),
                )
                delay(between(a.wanderEveryMs, DEFAULT_WANDER_EVERY))
            }
        }
        // Blink runs independently of wander and ambient.
        launch {
            while (true) {
                // An empty list means this always draws from ACTIVE_BLINK_EVERY.
                delay(between(emptyList(), ACTIVE_BLINK_EVERY))
                actions.blink(0)
                if (random.nextFloat() < DOUBLE_BLINK_CHANCE) {
                    delay(DOUBLE_BLINK_GAP_MS)
                    actions.blink(0)
                }
            }
        }
    }

    private suspend fun rest() {
        coroutineScope {
            // Drain any pending wake signals so we don't immediately resume.
            while (wakeSignal.tryReceive().isSuccess) {
                // intentionally swallow
            }
            // A wake() during settle() has already re-armed the active window; go back to lively.
            if (activeUntil > nowMs()) return@coroutineScope
            onPhase(IdlePhase.Rest)
            val r = idle.rest
            // Both rest loops sit under one parent job, so a single cancelAndJoin stops them
            // together.
            val loops = launch {
                launch {
                    while (true) {
                        delay(between(r.blinkEveryMs, DEFAULT_BLINK_EVERY))
                        actions.blink(r.blinkFrames)
                    }
                }
                launch {
                    while (true) {
                        delay(between(r.glanceEveryMs, DEFAULT_GLANCE_EVERY))
                        actions.glance(r.glanceFrames)
                    }
                }
            }
            // Stay at rest until `wake()` is called.
            wakeSignal.receive()
            loops.cancelAndJoin()
        }
    }

    /**
     * A random Long in `[lo, hi]` inclusive, where lo/hi come from a 2-tuple List;
     * missing entries fall back to the bounds of [fallback].
     */
    private fun between(range: List<Long>, fallback: LongRange): Long {
        val lo = range.getOrElse(0) { fallback.first }
        val hi = range.getOrElse(1) { fallback.last }
        // nextLong's upper bound is exclusive, hence hi + 1. With the default 2_600..5_400 this
        // draws from 2_600 to 5_400 inclusive. When hi <= lo, lo is returned unchanged.
        return if (hi > lo) random.nextLong(lo, hi + 1) else lo
    }

    // nextFloat is in [0, 1), so the result lies in [-limit, limit). For example, a limit of 3.0
    // gives values from -3 up to just under 3.
    private fun symmetric(limit: Double): Float =
        ((random.nextFloat() * 2f - 1f) * limit).toFloat()

    companion object {
        // Defaults applied when the configured tuple is missing.
        val DEFAULT_WANDER_EVERY = 2_600L..5_400L
        val DEFAULT_WANDER_RETURN = 700L..1_300L
        val DEFAULT_BLINK_EVERY = 4_000L..9_000L
        val DEFAULT_GLANCE_EVERY = 20_000L..40_000L
        const val DEFAULT_JITTER_X = 3.0
        const val DEFAULT_JITTER_Y = 2.0
        // Lively blink cadence, with a chance of a quick second blink.
        val ACTIVE_BLINK_EVERY = 2_400L..6_000L
        const val DOUBLE_BLINK_CHANCE = 0.25f
        const val DOUBLE_BLINK_GAP_MS = 260L
    }
}
