package app.friday.feature.focus.screen

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.friday.core.config.FocusTokens
import kotlinx.coroutines.android.awaitFrame
import kotlin.math.roundToInt

private const val FLY_GLOW_DP = 7f
private const val FLY_GLOW_ALPHA = 0.55f
private const val FLY_CORE_DP = 1.4f
/**
 * Converts the nanosecond frame timestamps returned by awaitFrame into seconds.
 */
private const val NANOS = 1_000_000_000f

/**
 * Multiplies a mote's radius to size its faint outer halo circle.
 */
private const val HALO = 3f
/**
 * Alpha factors for the centre and the middle stop of each mote's radial core; the gradient fades
 * to transparent at its rim.
 */
private const val CORE_PEAK = 0.85f
private const val CORE_EDGE = 0.5f
private const val CORE_EDGE_ALPHA = 0.6f

// Turns a blur size into a BlurMaskFilter radius.
private const val BLUR_OFFSET = 0.5f
/**
 * Example: a blurDp of 4 at density 2 gives (8 - 0.5) / 0.57735 ≈ 13 px.
 */
private const val BLUR_SCALE = 0.57735f

/**
 * Accumulates the time between frames, not wall-clock time, so the value freezes whenever it is
 * disabled, the lifecycle drops below RESUMED, or animators are off. It resumes from the frozen
 * value instead of jumping. Frames at 1_000_000_000 ns and 1_016_666_667 ns add about 0.0167 s.
 */
@Composable
internal fun rememberMotionSeconds(enabled: Boolean): State<Float> {
    val seconds = remember { mutableFloatStateOf(0f) }
    val owner = LocalLifecycleOwner.current.lifecycle
    // Restarts when enabled or the lifecycle changes. Disabling stops the loop but does not reset
    // the value to zero.
    LaunchedEffect(enabled, owner) {
        if (!enabled) return@LaunchedEffect
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // With system animations turned off, time stays frozen for this resumed period.
            if (!ValueAnimator.areAnimatorsEnabled()) return@repeatOnLifecycle
            // The first frame after each resume is only a baseline, so time spent paused is never
            // added.
            var last = awaitFrame()
            while (true) {
                val frame = awaitFrame()
                seconds.floatValue += (frame - last) / NANOS
                last = frame
            }
        }
    }
    return seconds
}

/**
 * Stacks three canvases. The first holds the static background, plate and shadow in its own
 * graphics layer. The second draws her, the motes and the fireflies at the current time. The third
 * holds the optional veil on top. Calling seconds inside the draw block keeps time reads in the
 * draw phase.
 */
@Composable
internal fun FocusScene(
    art: FocusArt?,
    tokens: FocusTokens,
    look: FocusLook,
    light: FocusLight,
    face: FocusFace,
    seconds: () -> Float,
    veil: Boolean,
    modifier: Modifier = Modifier,
    veilLift: Dp = 0.dp,
) {
    // Rebuilt only when tokens or light change, not on every frame.
    val tint = remember(tokens, light) { herLight(tokens, light) }
    // One Paint serves every shadow draw; drawShadow overwrites its colour and mask filter each
    // time.
    val paint = remember { Paint(Paint.ANTI_ALIAS_FLAG) }

    Box(modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize().graphicsLayer()) {
            drawRect(look.moss)
            art?.let {
                drawImage(
                    it.plate,
                    dstOffset = IntOffset(it.plateX, it.plateY),
                    dstSize = it.plateSize,
                    filterQuality = if (it.key.wide) FilterQuality.High else FilterQuality.Low,
                )
                // Drawn after the plate so the shadow lies on it and beneath her.
                drawShadow(tokens, look, seatOf(it, tokens), paint)
            }
        }
        art?.let {
            Canvas(Modifier.fillMaxSize()) {
                // Read once so her sway, her breath and the particles all use the same instant.
                val t = seconds()
                val seat = seatOf(it, tokens)
                drawHer(it, tokens, face, seat, tint, t)
                // Day shows motes along the beam; every other light shows fireflies.
                if (light == FocusLight.Day) drawMotes(it, tokens, look, t)
                else drawFireflies(it, tokens, look, t)
            }
        }
        if (veil) {
            Canvas(Modifier.fillMaxSize().graphicsLayer()) {
                drawVeil(tokens, look, veilLift.toPx())
            }
        }
    }
}

/**
 * The diagonal matrix scales red, green and blue by the three token factors and leaves alpha
 * alone. A missing entry falls back to identity. Factors [1.0, 0.8, 0.6] turn white into (255,
 * 204, 153). The list needs at least three values.
 */
private fun herLight(tokens: FocusTokens, light: FocusLight): ColorFilter {
    val k = tokens.her.light[light.id] ?: listOf(1.0, 1.0, 1.0)
    return ColorFilter.colorMatrix(
        ColorMatrix(
            floatArrayOf(
                k[0].toFloat(), 0f, 0f, 0f, 0f,
                0f, k[1].toFloat(), 0f, 0f, 0f,
                0f, 0f, k[2].toFloat(), 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
            ),
        ),
    )
}

/**
 * Draws a blurred oval just below the seat through the framework canvas, because BlurMaskFilter
 * works only on an android.graphics Paint.
 */
private fun DrawScope.drawShadow(
    tokens: FocusTokens,
    look: FocusLook,
    seat: Offset,
    paint: Paint,
) {
    val shadow = tokens.her.shadow
    val cx = seat.x + shadow.dxDp.toFloat() * density
    val halfWidth = shadow.halfWidthDp.toFloat() * density
    val sigma = (shadow.blurDp.toFloat() * density - BLUR_OFFSET) / BLUR_SCALE
    // Keeps the radius positive, since BlurMaskFilter rejects non-positive radii. A blurDp of 0
    // gives a sigma near -0.87, which becomes 1.
    val radius = sigma.coerceAtLeast(1f)
    val frameworkCanvas = drawContext.canvas
    paint.color = look.shadow.toArgb()
    paint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
    frameworkCanvas.nativeCanvas.drawOval(
        cx - halfWidth,
        seat.y + shadow.topDp.toFloat() * density,
        cx + halfWidth,
        seat.y + shadow.bottomDp.toFloat() * density,
        paint,
    )
}

/**
 * Places her image so its bottom centre sits on the seat. The tail rotates about the pivot by the
 * sway angle. The body scales vertically about the seat by the breath factor, so her base stays
 * put. With no body for the face, nothing is drawn, not even the tail.
 */
private fun DrawScope.drawHer(
    art: FocusArt,
    tokens: FocusTokens,
    face: FocusFace,
    seat: Offset,
    tint: ColorFilter,
    t: Float,
) {
    val body = art.bodies[face] ?: return
    val width = art.herSize.width
    val height = art.herSize.height
    val left = (seat.x - width / 2f).roundToInt()
    val top = (seat.y - height).roundToInt()
    val mark = tokens.her.pivot
    // Example: seat (500, 800) and size 200x300 give left 400 and top 500. A pivot of [0.5, 0.9]
    // lands at (500, 770).
    val pivot = Offset(left + (mark[0] * width).toFloat(), top + (mark[1] * height).toFloat())
    val at = IntOffset(left, top)
    val size = IntSize(width, height)
    val filter = tint

    // The tail is drawn first so the body covers its root.
    withTransform({ rotate(FocusMotion.sway(tokens.motion, t), pivot) }) {
        drawImage(art.tail, dstOffset = at, dstSize = size, colorFilter = filter, filterQuality = FilterQuality.Medium)
    }
    withTransform({ scale(1f, FocusMotion.breath(tokens.motion, t), pivot = seat) }) {
        drawImage(body, dstOffset = at, dstSize = size, colorFilter = filter, filterQuality = FilterQuality.Medium)
    }
}

/**
 * Maps plate-relative ratios to pixels. With plateLeft 20, plate width 1000, scale 0.5 and rx 0.3,
 * x becomes 20 + 150 = 170.
 */
private fun FocusArt.at(tokens: FocusTokens, rx: Double, ry: Double): Offset {
    val x = plateLeft + (rx * tokens.plate.width * plateScale).toFloat()
    val y = plateTop + (ry * tokens.plate.height * plateScale).toFloat()
    return Offset(x, y)
}

/**
 * Shared by the shadow and her drawing so both line up on the same point.
 */
private fun seatOf(art: FocusArt, tokens: FocusTokens): Offset {
    val plate = tokens.plate
    return art.at(tokens, plate.seat[0], plate.seat[1])
}

/**
 * Each mote sits along the beam at its along fraction. It is shifted sideways by across times the
 * scaled plate width, and invisible motes are skipped.
 */
private fun DrawScope.drawMotes(art: FocusArt, tokens: FocusTokens, look: FocusLook, t: Float) {
    val beam = tokens.plate.beam
    val origin = art.at(tokens, beam.from[0], beam.from[1])
    val end = art.at(tokens, beam.to[0], beam.to[1])
    val across = tokens.plate.width * art.plateScale
    repeat(tokens.motion.motes) { i ->
        val mote = FocusMotion.mote(tokens.motion, i, t)
        if (mote.alpha <= 0f) return@repeat
        val center = Offset(
            origin.x + (end.x - origin.x) * mote.along + mote.across * across,
            origin.y + (end.y - origin.y) * mote.along,
        )
        // Example: radiusDp 1.5 at density 2 gives r = 3. The halo radius is then 9 and the core
        // radius 5.
        val r = mote.radiusDp * density
        drawCircle(look.mote.copy(alpha = mote.alpha / 4f), radius = r * HALO, center = center)
        drawCircle(
            Brush.radialGradient(
                0f to look.mote.copy(alpha = mote.alpha * CORE_PEAK),
                CORE_EDGE to look.mote.copy(alpha = mote.alpha * CORE_EDGE_ALPHA),
                1f to Color.Transparent,
                center = center,
                radius = r + density,
            ),
            radius = r + density,
            center = center,
        )
    }
}

/**
 * Firefly positions are plate ratios from FocusMotion. Each draws a 7 dp glow gradient and a 1.4
 * dp solid core, both scaled by its glow value.
 */
private fun DrawScope.drawFireflies(art: FocusArt, tokens: FocusTokens, look: FocusLook, t: Float) {
    repeat(tokens.motion.fireflies) { i ->
        val mote = FocusMotion.firefly(i, t)
        val center = art.at(tokens, mote.x.toDouble(), mote.y.toDouble())
        val glow = FLY_GLOW_DP * density
        drawCircle(
            Brush.radialGradient(
                0f to look.firefly.copy(alpha = FLY_GLOW_ALPHA * mote.glow),
                1f to Color.Transparent,
                center = center,
                radius = glow,
            ),
            radius = glow,
            center = center,
        )
        drawCircle(look.firefly.copy(alpha = mote.glow), radius = FLY_CORE_DP * density, center = center)
    }
}

/**
 * Builds a band that ramps from transparent to the veil alpha over rampDp, then fills solid to the
 * bottom. lift raises the whole veil. With height 2000, fromBottomDp 200, rampDp 50 and density 2,
 * the ramp spans 1600–1700 and the solid part fills 1700–2000.
 */
private fun DrawScope.drawVeil(tokens: FocusTokens, look: FocusLook, lift: Float) {
    val top = size.height - tokens.veil.fromBottomDp.toFloat() * density - lift
    val bottom = top + tokens.veil.rampDp.toFloat() * density
    drawRect(
        Brush.verticalGradient(
            0f to look.veil.copy(alpha = 0f),
            1f to look.veil.copy(alpha = look.alpha.veil),
            startY = top,
            endY = bottom,
        ),
        topLeft = Offset(0f, top),
        size = Size(size.width, bottom - top),
    )
    drawRect(
        look.veil.copy(alpha = look.alpha.veil),
        topLeft = Offset(0f, bottom),
        size = Size(size.width, size.height - bottom),
    )
}
