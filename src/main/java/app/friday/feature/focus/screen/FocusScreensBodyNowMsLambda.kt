package app.friday.feature.focus.screen

import android.os.SystemClock

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State

import app.friday.core.config.FocusTokens

import kotlinx.coroutines.delay

/**
 * Waits until the current peek runs out, then publishes the uptime so the body recomposes.
 */
internal class FocusScreensBodyNowMsLambda(
    private val tokens: FocusTokens,
    private val runDelegate: State<RunningLocal>,
) {
    suspend operator fun ProduceStateScope<Long>.invoke() {
        // Without a peek there is nothing to wait for, so the state stays unchanged.
        val peek = runDelegate.value.peek ?: return
        val left = peek.leftMs(SystemClock.uptimeMillis(), tokens.motion.peekMs.toLong())
        // An expired peek publishes nothing; only a completed wait triggers recomposition.
        if (left > 0L) {
            delay(left)
            value = SystemClock.uptimeMillis()
        }
    }
}
