package app.friday.core.designsystem

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

// ---------------------------------------------------------------------------
// Internal design-system primitives.
//
// This file keeps only engine and performance plumbing.
// ---------------------------------------------------------------------------

/// Pure test-observation hook. `null` outside tests, so a normal composition
/// pays one CompositionLocal read and no recomposition.
val LocalRecompositionProbe: ProvidableCompositionLocal<((String) -> Unit)?> =
    staticCompositionLocalOf { null }

/// Reports only when a subtree actually re-enters composition.
@Composable
fun RecompositionProbe(name: String) {
    // Returns before any remember or SideEffect, so outside tests this call adds no slots or
    // effects.
    val probe = LocalRecompositionProbe.current
        ?: return
    // Keyed on probe and name so SideEffect gets the same lambda unless one of them changes.
    val emit = remember(probe, name) {
        { probe(name) }
    }
    // SideEffect runs only after a composition commits, so a discarded composition never reports.
    SideEffect(emit)
}

/// The one replaceable body-text primitive. Resolved color is a read-time
/// [ColorProducer], so a continuous channel change stays in draw phase. The
/// caller owns the type style above this boundary.
@Composable
fun FridayText(
    text: String,
    style: TextStyle,
    color: ColorProducer,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) {
    // The defaults give one ellipsized line; callers must pass maxLines to wrap.
    BasicText(
        text = text,
        modifier = modifier,
        style = style,
        maxLines = maxLines,
        overflow = overflow,
        onTextLayout = onTextLayout,
        color = color,
    )
}

/// Linear blend of two resolved colors, with [fraction] clamped to 0..1.
/// Call inside a draw (`drawBehind`, `drawWithCache`) or property-read lambda
/// so it tracks [fraction] with no recomposition.
fun mixColors(a: Color, b: Color, fraction: Float): Color =
    lerp(a, b, fraction.coerceIn(0f, 1f))

// ---------------------------------------------------------------------------
// Performance-pass shared plumbing.
//
// Lifecycle-owned continuous-motion ingredients: every animation here is
// started inside a RESUMED collector, so it stops itself the instant the host
// leaves the foreground and never burns a cycle in the background.
// ---------------------------------------------------------------------------

/// Shared lifecycle pulse: 0->1->0 loop, started when RESUMED and cancelled
/// (in lockstep, via the structured collector) the instant the host backgrounds
/// - so it never spends a frame in a hidden surface.
///
/// Cycle budget: two 1.0 s half-cycles reversing back to rest = a 2.0 s full
/// cycle, repeating a strict 6 half-cycles so it comes to rest on its own.
/// 3 full cycles = exactly 6 s.
const val PULSE_HALF_CYCLES = 6
const val PULSE_HALF_MS = 1000

@Composable
fun rememberLifecyclePulse(active: Boolean = true): State<Float> {
    // Kept across effect restarts; the finally block leaves it at 0, so each resumed run starts
    // from rest.
    val pulse = remember { Animatable(0f) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Flipping active to false cancels the running collector, and its finally block resets the
    // value to 0.
    LaunchedEffect(lifecycleOwner, active) {
        if (!active) return@LaunchedEffect
        // repeatOnLifecycle(RESUMED): the animation body cancels + cleanly
        // restarts on every pause/resume, and is wholly off the main
        // dispatcher's frame budget while backgrounded.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            try {
                // Each entry into RESUMED replays all six half-cycles (6 × 1000 ms = 6 s), then
                // the value rests at 0 until the next resume.
                pulse.animateTo(
                    targetValue = 1f,
                    animationSpec = repeatable(
                        iterations = PULSE_HALF_CYCLES,
                        animation = tween(
                            durationMillis = PULSE_HALF_MS,
                            easing = FastOutSlowInEasing,
                        ),
                        repeatMode = RepeatMode.Reverse,
                    ),
                )
            } finally {
                // Snap back to the calm floor whenever the host backgrounds (or
                // the animation ends naturally) so no elevated value is held
                // while hidden.
                withContext(NonCancellable) {
                    // The coroutine is already cancelled here; without NonCancellable this
                    // suspending snapTo would throw at once and leave the value raised.
                    pulse.snapTo(0f)
                }
            }
        }
    }
    // Read-only view; read .value inside draw or layout lambdas so only that phase reruns on each
    // frame.
    return pulse.asState()
}
