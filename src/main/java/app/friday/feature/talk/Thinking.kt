/*
 * Draws the assistant's thinking indicator: the chat face beside a rounded ink pill holding three
 * dots, plus a "still on it" line that appears after a delay. The delay timer and the face's
 * arrival hop are both keyed to the client id in ThinkingUi, so a new id restarts them. One
 * infinite transition produces a repeating 0-to-1 phase. Each dot reads that phase with its own
 * lag through dotAt, which turns it into a lift and an alpha. With reduced set, the face appears
 * at once and the dots sit level at a fixed dim.
 */
package app.friday.feature.talk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.character.ChatFace
import app.friday.core.character.rememberChatFaceState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import kotlinx.coroutines.delay

/** Shown while the assistant is working on the exchange of one client. A pill-capsule whose
 * leading edge is the assistant's face, on a soft ink plate, with three small dots bobbing
 * in waves. */
@Composable
fun Thinking(thinking: ThinkingUi, reduced: Boolean, still: Boolean = false) {
    val look = LocalTalkLook.current
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val a11y = stringResource(R.string.talk_thinking)

    // state is kept per client id the pill belongs to…
    val forId = thinking.forClientId
    // …and after STILL_ON_IT_MS the "still on it" line appears.
    var slow by remember(forId) { mutableStateOf(still) }
    // Keyed on forId, so switching clients cancels the pending timer and starts a fresh 8-second
    // wait.
    LaunchedEffect(forId) {
        delay(STILL_ON_IT_MS)
        slow = true
    }

    // the face "lands" — opacity + scale + a short lift.
    val arrived = remember(forId) { Animatable(if (reduced) 1f else 0f) }
    // Keyed on the Animatable itself, which is recreated only when forId changes, so the hop
    // replays once per client.
    LaunchedEffect(arrived) {
        arrived.animateTo(1f, tween(HOP_MS, easing = LinearEasing))
    }

    // Null means no transition exists; the draw code then falls back to a flat, evenly dimmed row
    // of dots.
    val dots = if (reduced) {
        null
    } else {
        val t = rememberInfiniteTransition(label = "dots")
        t.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(BOB_MS, easing = LinearEasing), RepeatMode.Restart),
            label = "bob",
        )
    }

    Row(Modifier.fillMaxWidth()) {
        // the assistant's face
        val pose = thinking.pose
        val state = rememberChatFaceState(look.config, look.spec, look.room, pose)
        ChatFace(
            state = state,
            roomMood = look.room,
            pose = pose,
            modifier = Modifier
                .cssMargin(PillHeight / 2 - state.eyesY)
                .graphicsLayer {
                    // At e=0 the face sits 6dp low, at 80% size and invisible. HopEasing pushes e
                    // past 1 before it settles, so the face briefly rises above rest and grows
                    // past full size. Alpha is clamped because it cannot go above 1.
                    val e = HopEasing.transform(arrived.value)
                    translationY = 6.dp.toPx() * (1f - e)
                    scaleX = HOP_FROM + (1f - HOP_FROM) * e
                    scaleY = HOP_FROM + (1f - HOP_FROM) * e
                    alpha = e.coerceIn(0f, 1f)
                    transformOrigin = Feet
                },
            skin = look.skin,
        )
        Spacer(Modifier.width(FaceGap))

        Column {
            Box(
                Modifier
                    .height(PillHeight)
                    .width(PillSide * 2 + Dot * DOTS + DotGap * (DOTS - 1))
                    .semantics(mergeDescendants = false) {
                        contentDescription = a11y
                        // A polite live region lets screen readers announce the description
                        // without interrupting current speech.
                        liveRegion = LiveRegionMode.Polite
                    }
                    .drawBehind {
                        drawRoundRect(
                            color = palette.color(ColorRole.Ink, INK_FILL),
                            cornerRadius = CornerRadius(size.height / 2),
                        )
                        val r = Dot.toPx() / 2
                        val step = Dot.toPx() + DotGap.toPx()
                        // Dot centres land at 19.5, 31.5 and 43.5dp. The last dot ends at 47dp,
                        // leaving the same 16dp padding on the right.
                        val startX = PillSide.toPx() + r
                        repeat(DOTS) { i ->
                            val (lift, alpha) = dots?.let { dotAt(it.value - i * DOT_STEP) } ?: (0f to STILL_DIM)
                            drawCircle(
                                color = palette.color(ColorRole.Muted, alpha = alpha),
                                radius = r,
                                center = Offset(startX + i * step, size.height / 2 - Bob.toPx() * lift),
                            )
                        }
                    },
            )

            if (slow) {
                val still = stringResource(R.string.talk_still)
                BasicText(
                    text = still,
                    modifier = Modifier.padding(top = 8.dp),
                    style = FridayType.bodySmall.lineBox(),
                    color = muted,
                )
            }
        }
    }
}

private const val DOTS = 3
private const val BOB_MS = 1_200
private const val DOT_STEP = 0.125f
private const val HOP_MS = 600
private const val HOP_FROM = 0.8f
/**
 * These are fractions of the cycle: the rise ends at 0.3 (360ms), the fall ends at 0.6 (720ms),
 * and the dot rests for the remainder.
 */
private const val UP_AT = 0.3f
private const val DOWN_AT = 0.6f

private val PillHeight = 36.dp
private val PillSide = 16.dp
private val FaceGap = 12.dp
private val Dot = 7.dp
private val DotGap = 5.dp
private val Bob = 4.dp

// bob: each dot rises and falls in the first part of its cycle, then rests; it is brighter while lifted
private fun dotAt(phase: Float): Pair<Float, Float> {
    // Wraps any phase into [0,1). Kotlin's % keeps the sign of the dividend, so -0.125 gives
    // -0.125, then 0.875 after the +1 and second %.
    val t = ((phase % 1f) + 1f) % 1f
    val rise = when {
        t < UP_AT -> BobEasing.transform(t / UP_AT)
        // Example: at t=0.15, 0.15/0.3 = 0.5, and the symmetric easing gives 0.5. That means a 2dp
        // lift and alpha 0.45 + 0.55×0.5 = 0.725.
        t < DOWN_AT -> 1f - BobEasing.transform((t - UP_AT) / (DOWN_AT - UP_AT))
        else -> 0f
    }
    return rise to (DIM + (1f - DIM) * rise)
}

/**
 * The control points mirror each other, so the rise and the fall have the same shape.
 */
private val BobEasing = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
private val HopEasing = CubicBezierEasing(0.34f, 1.6f, 0.5f, 1f) // tiny overshoot on arrival

/**
 * DIM is the alpha of a resting dot while animating; STILL_DIM is the fixed alpha used when dots
 * are disabled.
 */
private const val DIM = 0.45f
private const val STILL_DIM = 0.6f

/** Alpha of the ink plate behind the dots. */
const val INK_FILL = 0.08f

/** The "still on it" nudge appears this long after thinking starts. */
const val STILL_ON_IT_MS: Long = 8_000
