package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/**
 * Channel-backed transient-message state: the channel is conflated so the newest
 * request wins, and each message clears after its holdMs unless a newer request
 * arrives first.
 */
class MetaLineState {
    private val requests = Channel<Request>(Channel.CONFLATED)
    internal val alpha = Animatable(1f)
    internal var toast by mutableStateOf<String?>(null)
        private set

    /**
     * On an open conflated channel trySend does not fail; an unreceived request is overwritten.
     */
    fun showToast(text: String, holdMs: Long = HOLD_MS) { requests.trySend(Request(text, holdMs)) }
    fun clear() { requests.trySend(Request(null, 0L)) }

    // The finally drops any pending request, clears the toast and resets the
    // alpha even when cancelled mid-fade, so the next run() starts clean.
    internal suspend fun run() {
        try {
            while (true) {
                var pending: Request? = requests.receive()
                while (true) {
                    val req = pending
                    val text = req?.text
                    if (req == null || text == null) {
                        // Timed out or cleared: fade out any visible text.
                        if (toast != null) swapTo(null)
                        break
                    }
                    swapTo(text)
                    // A newer request during the hold replaces the text at once; null means holdMs
                    // elapsed, so the text fades out. Requests sent mid-fade wait in the channel,
                    // newest only.
                    pending = withTimeoutOrNull(req.holdMs) { requests.receive() }
                }
            }
        } finally {
            withContext(NonCancellable) {
                // The conflated channel holds at most one request, so a single tryReceive empties
                // it.
                requests.tryReceive()
                toast = null
                alpha.snapTo(1f)
            }
        }
    }

    // Fades out, swaps the text, then fades back in.
    private suspend fun swapTo(text: String?) {
        alpha.animateTo(0f, tween(FADE_MS))
        toast = text
        // Alpha ends at 1 even when swapping to null, as the finally block expects.
        alpha.animateTo(1f, tween(FADE_MS))
    }

    // A null text requests a clear.
    private class Request(val text: String?, val holdMs: Long)

    companion object {
        const val HOLD_MS = 3_000L
        const val FADE_MS = 180
    }
}
