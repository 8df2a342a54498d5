package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.LocalRecompositionProbe
import app.friday.core.designsystem.R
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

/** The 24dp minimum height of the meta line. */
val metaLineMinHeight = 24.dp

@Composable
fun rememberMetaLineState(): MetaLineState = remember { MetaLineState() }

@Composable
fun MetaLine(
    lead: String,
    modifier: Modifier = Modifier,
    state: MetaLineState = rememberMetaLineState(),
) {
    // SideEffect runs after every committed composition, so the probe counts MetaLine
    // recompositions; with no probe nothing is recorded.
    LocalRecompositionProbe.current?.let { probe -> SideEffect { probe("MetaLine") } }
    val colors = FridayTheme.palette
    val lifecycleOwner = LocalLifecycleOwner.current

    // Drive the state machine only while RESUMED; it restarts on every resume.
    LaunchedEffect(state, lifecycleOwner) {
        // A new state or lifecycle owner cancels and relaunches this effect; dropping below
        // RESUMED cancels run().
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            state.run()
        }
    }

    // Recomputed only when the palette changes.
    val knot = remember(colors) { colors.producer(ColorRole.Deep) }
    // The line always shows something: the lead by default, a message for its moment.
    val line = state.toast ?: lead

    val description = stringResource(R.string.meta_line_description, stringResource(R.string.friday_brand), line)
    // Alpha is read inside the graphicsLayer block at draw time, so its changes need not recompose
    // this text.
    FridayText(
        text = line,
        style = FridayType.titleSmall,
        color = knot,
        modifier = modifier
            .heightIn(min = metaLineMinHeight)
            .semantics {
                // Polite announces each new line after current speech instead of interrupting it.
                liveRegion = LiveRegionMode.Polite
                contentDescription = description
            }
            .graphicsLayer { alpha = state.alpha.value }
            .wrapContentHeight(Alignment.CenterVertically),
    )
}
