package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayMotion
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.RecompositionProbe
import app.friday.core.designsystem.contextClick

import kotlinx.coroutines.delay

/** Alpha of an accent-coloured count's track once the count has progress to show. */
const val ACCENT_TRACK_ALPHA = 0.6f

/**
 * A card's state ring. For a card with a schedule (`count > 1`) it reads `done/count` around the
 * circle; at `count == 1` it is a single check that fills as the item completes.
 *
 * The face is chosen by [RingMotion]: [RingMotion.Plain] is the rest ring, [RingMotion.Spring] also
 * draws the segment's arrival and the tick's chevron, [RingMotion.Still] snaps without animating.
 *
 * [count] is the target, [done] the completions so far; `count == 1` is a one-off whose [done] is
 * 0 or 1.
 */
@Composable
fun WorkRing(
    count: Int,
    done: Int,
    onTap: () -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
    /** `true` for a schedule-less card — the ring is then a single check whatever [count] says. */
    oneOff: Boolean = false,
    /** Announced as the ring's state description. */
    stateDescription: String? = null,
    enabled: Boolean = true,
    /** The long-press action; when set the ring also answers a context click with it. */
    onLongPress: (() -> Unit)? = null,
    longPressLabel: String? = null,
    motion: RingMotion = RingMotion.Plain,
    /** A colour for the count and the check in place of the palette's; `null` uses the palette. */
    accent: Color? = null,
) {
    RecompositionProbe("WorkRing")
    val palette = FridayTheme.palette
    val motionTokens = FridayTheme.motion
    // oneOff forces a single check; otherwise a count of zero or below is raised to 1, so
    // drawCount never divides by zero. For example, count 0 draws as a lone check.
    val total = if (oneOff) 1 else count.coerceAtLeast(1)
    // A done above the target still counts as complete, and shown is clamped to total below, so
    // extra completions never draw extra segments.
    val complete = done >= total

    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    val fill by animateFloatAsState(
        targetValue = if (complete) 1f else 0f,
        animationSpec = motion.fillSpec(motionTokens),
        label = "ringFill",
    )
    // A damping ratio below 1 overshoots, so on completion the check swells past full size before
    // settling. Still jumps straight to the target.
    val pop by animateFloatAsState(
        targetValue = if (complete) 1f else 0.4f,
        animationSpec = if (motion == RingMotion.Still) snap() else spring(dampingRatio = 0.55f, stiffness = 500f),
        label = "ringPop",
    )
    // The press shrink.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.88f else 1f,
        animationSpec = tween(durationMillis = RING_PRESS_MS),
        label = "ringPress",
    )

    // The motions that only "Spring" draws — a segment arriving in the count, the tick's chevron.
    val shown = done.coerceIn(0, total)
    // The remember has no keys, so the parts are seeded once from the first complete and shown
    // values, and the first frame shows the tick and count already settled. This remember sits
    // inside a branch, so switching motion away from Spring drops it, and switching back seeds a
    // fresh set.
    val spring = if (motion == RingMotion.Spring) {
        remember { SpringParts(complete = complete, shown = shown) }
    } else {
        null
    }
    spring?.let { parts ->
        // The tick's chevron draws on a beat after the body fills.
        LaunchedEffect(complete) {
            if (complete) {
                delay(TICK_DRAW_DELAY_MS)
                parts.tick.animateTo(1f, motionTokens.effectsDefault())
            } else {
                parts.tick.animateTo(0f, motionTokens.effectsDefault())
            }
        }
        // This reruns whenever shown changes, including its first run with the seeded value.
        LaunchedEffect(shown) { parts.segment.changed(shown, motionTokens) }
    }

    Box(
        modifier = modifier
            .size(FridayDimens.checkSize)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .drawBehind {
                // The animated values are read here in the draw phase, so each frame only redraws
                // and the composable is not recomposed.
                if (spring != null) {
                    if (total > 1) {
                        drawCount(
                            palette,
                            shown,
                            total,
                            popIndex = spring.segment.index,
                            popScale = spring.segment.scale.value,
                            accent = accent,
                        )
                    }
                    drawSpringCheck(
                        palette,
                        disc = fill,
                        draw = spring.tick.value,
                        ring = total == 1,
                        paths = spring.check,
                        accent = accent,
                    )
                } else {
                    drawRestRing(
                        palette,
                        shown = shown,
                        total = total,
                        fill = fill,
                        pop = pop,
                        accent = accent,
                    )
                }
            }
            .ringTaps(interaction, enabled, onTap, onLongPress, longPressLabel)
            .semantics {
                this.contentDescription = contentDescription
                // The state description is set only when one is given, so a null leaves any other
                // source's description in place.
                stateDescription?.let { this.stateDescription = it }
            },
    )
}

private fun RingMotion.fillSpec(springs: FridayMotion): AnimationSpec<Float> = when (this) {
    RingMotion.Plain -> tween(durationMillis = 250)
    RingMotion.Spring -> springs.spatialFast()
    RingMotion.Still -> snap()
}

/** Plain click, or a combined click with a long press (and context click) when [onLongPress] is set. */
private fun Modifier.ringTaps(
    interactionSource: MutableInteractionSource,
    enabled: Boolean,
    onTap: () -> Unit,
    onLongPress: (() -> Unit)?,
    longPressLabel: String?,
): Modifier = if (onLongPress == null) {
    clickable(
        interactionSource = interactionSource,
        indication = RingFocus,
        enabled = enabled,
        role = Role.Button,
        onClick = onTap,
    )
} else {
    // The context click reuses the long-press action, so both paths run the same code.
    contextClick(enabled) { onLongPress() }
        .combinedClickable(
            interactionSource = interactionSource,
            indication = RingFocus,
            enabled = enabled,
            role = Role.Button,
            onLongClickLabel = longPressLabel,
            onLongClick = onLongPress,
            onClick = onTap,
        )
}

fun DrawScope.drawRestRing(
    palette: AnimatedPalette,
    shown: Int,
    total: Int,
    fill: Float,
    pop: Float,
    accent: Color?,
    ground: Color? = null,
) {
    // The count is drawn only for a schedule. The check is always drawn, in its rest form when
    // total is 1.
    if (total > 1) drawCount(palette, shown, total, accent = accent)
    drawCheck(
        palette,
        progress = fill,
        pop = pop,
        ring = total == 1,
        accent = accent,
        ground = ground,
    )
}

/**
 * The count's track colour when an accent is set: the accent at [ACCENT_TRACK_ALPHA] once the count
 * has progress to show, the accent itself while it has none.
 */
private fun restTrack(accent: Color, done: Int): Color =
    if (done > 0) accent.copy(alpha = accent.alpha * ACCENT_TRACK_ALPHA) else accent

/**
 * The count: `done` of `count` around the circle from 12 o'clock, clockwise. Up to [MAX_SEGMENTS]
 * it is drawn as separate segments with a fixed gap between them; above that as a track with a
 * filled arc. The fill is the accent (or Ink), the rest the track (or Muted). The arriving
 * segment ([popIndex]) swells by [popScale] above 1 and fades while it does.
 */
private fun DrawScope.drawCount(
    palette: AnimatedPalette,
    done: Int,
    count: Int,
    popIndex: Int = -1,
    popScale: Float = 1f,
    accent: Color? = null,
) {
    // The arc bounds are inset by half the stroke so the stroke's outer edge stays inside the box.
    // For example, a 24px box with a 2px stroke gives 22px bounds starting at (1, 1).
    val stroke = checkRing.toPx()
    val inset = stroke / 2f
    val topLeft = Offset(inset, inset)
    val arcSize = Size(size.width - stroke, size.height - stroke)
    // The full-circle track uses plain caps, and the fill arcs use round caps.
    val rail = Stroke(stroke)
    val arcStyle = Stroke(width = stroke, cap = StrokeCap.Round)
    val track = accent?.let { restTrack(it, done) } ?: palette.color(ColorRole.Muted)
    val fillColour = accent ?: palette.color(ColorRole.Ink)

    if (count > MAX_SEGMENTS) {
        // The bar: track, then the fill; the arriving part of the fill pops on the bar itself.
        drawArc(track, 0f, FULL_TURN, false, topLeft, arcSize, style = rail)
        // When the arriving index lies inside the done range, the solid fill stops there and the
        // rest is drawn popped. For example, with count 12, done 5 and popIndex 3, the solid part
        // sweeps 90° and the popped part sweeps 60° from 0°.
        val filledEnd = if (popIndex >= 0 && popIndex < done) popIndex else done
        if (filledEnd > 0) {
            drawArc(fillColour, TOP, FULL_TURN * filledEnd / count, false, topLeft, arcSize, style = arcStyle)
        }
        if (filledEnd < done) {
            popped(popScale) { alpha ->
                drawArc(
                    fillColour.copy(alpha = fillColour.alpha * alpha),
                    TOP + FULL_TURN * filledEnd / count,
                    FULL_TURN * (done - filledEnd) / count,
                    false,
                    topLeft,
                    arcSize,
                    style = arcStyle,
                )
            }
        }
    } else {
        // Each segment gets an equal share of the turn, with the gap centred on each boundary. The
        // gap is 0.32 rad, about 18.33°. For example, with count 4, each segment sweeps about
        // 71.67° and the first opens at about -80.83°.
        val step = FULL_TURN / count
        val gap = SEGMENT_GAP * RADIANS_TO_DEGREES
        for (i in 0 until count) {
            val open = TOP + i * step + gap / 2f
            val sweep = step - gap
            // Only the arriving segment is scaled; every other segment draws at scale 1 and full
            // alpha.
            popped(if (i == popIndex) popScale else 1f) { alpha ->
                val colour = if (i < done) {
                    fillColour.copy(alpha = fillColour.alpha * alpha)
                } else {
                    track
                }
                drawArc(colour, open, sweep, false, topLeft, arcSize, style = arcStyle)
            }
        }
    }
}

/**
 * Draws [part] scaled by [scale] around the centre, with an alpha that falls as the swell grows
 * toward [SEGMENT_POP_FROM]. At a scale of 1 it draws untransformed at full alpha.
 */
private inline fun DrawScope.popped(scale: Float, part: DrawScope.(alpha: Float) -> Unit) {
    // The common case skips the transform entirely.
    if (scale == 1f) {
        part(1f)
        return
    }
    // For example, a scale of 1.175 is halfway to 1.35, so alpha is 1 - 0.5 × 0.6 = 0.7. At 1.35
    // or above, alpha bottoms out at 0.4. A scale below 1 still transforms but keeps full alpha.
    val growth = ((scale - 1f) / (SEGMENT_POP_FROM - 1f)).coerceIn(0f, 1f)
    val alpha = 1f - growth * (1f - SEGMENT_POP_ALPHA)
    withTransform({ scale(scale, scale, pivot = center) }) { part(alpha) }
}

/** The ring's own focus indication: a pill drawn around the ring rather than the button's rect. */
private val RingFocus = FridayIndication(
    shape = FridayFocus.pill,
    insetY = (-5).dp,
)

/** 12 o'clock, in the degrees [drawArc] takes. */
private const val TOP = -90f

/** 360 / 2π — converts radians to the degrees [drawArc] speaks. */
private const val RADIANS_TO_DEGREES = 57.29578f
private const val FULL_TURN = 360f

/** Beyond this a count is drawn as a track and a filled arc. */
private const val MAX_SEGMENTS = 8

/** The gap between two segments of the count, in radians. */
private const val SEGMENT_GAP = 0.16f * 2f

/** How far the arriving segment swells before it settles. */
private const val SEGMENT_POP_FROM = 1.35f

/** The pop's cost in alpha at full swell. */
private const val SEGMENT_POP_ALPHA = 0.4f

/** The beat between the body filling and the chevron drawing on. */
private const val TICK_DRAW_DELAY_MS = 90L

/** The press's answer — a shrink, not an alpha fade. */
private const val RING_PRESS_MS = 150
