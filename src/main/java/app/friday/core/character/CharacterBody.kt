package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette

/** The legs: two short round-capped strokes under the body, in artboard units. */
private const val LEG_LEFT_X = 40f
private const val LEG_RIGHT_X = 68f
private const val LEG_LENGTH = 9f
private const val LEG_WIDTH = 6f

/**
 * The egg silhouette on the 108×132 artboard: the CSS radii `50% / 56%` on top and `44% / 44%`
 * underneath, so the top is taller and wider than the bottom.
 */
internal fun bodyPath(): Path = Path().apply {
    addRoundRect(
        RoundRect(
            left = 0f,
            top = 0f,
            right = Geometry.WIDTH,
            bottom = Geometry.HEIGHT,
            topLeftCornerRadius = CornerRadius(Geometry.TOP_RADIUS_X, Geometry.TOP_RADIUS_Y),
            topRightCornerRadius = CornerRadius(Geometry.TOP_RADIUS_X, Geometry.TOP_RADIUS_Y),
            bottomRightCornerRadius = CornerRadius(Geometry.BOTTOM_RADIUS_X, Geometry.BOTTOM_RADIUS_Y),
            bottomLeftCornerRadius = CornerRadius(Geometry.BOTTOM_RADIUS_X, Geometry.BOTTOM_RADIUS_Y),
        ),
    )
}

/**
 * The shared body of the plain looks, drawn behind the content from the live face: the body in
 * the mood's Deep tone with its highlight and shade, the eyes following the gaze and blinking,
 * the cheeks and the mouth. A small face shows the eyes only.
 */
internal fun Modifier.characterBody(state: CharacterState, palette: AnimatedPalette): Modifier = drawWithCache {
    val shapes = BodyShapes()
    onDrawBehind {
        scale(density, density, Offset.Zero) {
            drawBody(lookOf(state, palette), state.face.morph.current, shapes)
        }
    }
}

/** The frame's look, read from the state's live values. */
private fun lookOf(state: CharacterState, palette: AnimatedPalette): Look {
    val wobble =
        if (state.reducedMotion) 0f else DragMath.eyeWobble(state.physics.lagX.value, state.physics.offX.value)
    val x = state.gaze.x.value + wobble
    return Look(
        x = x,
        y = state.gaze.y.value,
        wobble = wobble,
        blink = state.motions.blink,
        body = palette.color(ColorRole.Deep),
        eye = palette.color(ColorRole.Eye),
        // The glint leans toward where the eyes look, from its resting place in the eye.
        glintX = Geometry.GLINT_CENTER_X + x * 0.1f,
        small = state.face.small,
        soft = state.face.doodle,
        closed = state.face.quiet,
    )
}

private fun DrawScope.drawBody(look: Look, face: FaceParams, shapes: BodyShapes) {
    if (!look.small) {
        drawPath(shapes.body, look.body)
        clipPath(shapes.body) {
            drawOval(
                Color.White.copy(alpha = Geometry.HIGHLIGHT_ALPHA),
                topLeft = Offset(Geometry.HIGHLIGHT_CX - Geometry.HIGHLIGHT_RX, Geometry.HIGHLIGHT_CY - Geometry.HIGHLIGHT_RY),
                size = Size(Geometry.HIGHLIGHT_RX * 2f, Geometry.HIGHLIGHT_RY * 2f),
            )
            val shadeCentre = Offset(Geometry.SHADE_CX, Geometry.SHADE_CY)
            drawOval(
                Brush.radialGradient(
                    listOf(Color.Black.copy(alpha = Geometry.SHADE_ALPHA), Color.Transparent),
                    center = shadeCentre,
                    radius = Geometry.SHADE_RX,
                ),
                topLeft = Offset(shadeCentre.x - Geometry.SHADE_RX, shadeCentre.y - Geometry.SHADE_RY),
                size = Size(Geometry.SHADE_RX * 2f, Geometry.SHADE_RY * 2f),
            )
        }
    }
    // The eyes ride the gaze; the mouth follows it by a smaller share.
    translate(look.x, look.y) {
        drawSmallEye(face, look.eye, look.glintX, look.blink, Geometry.EYES_LEFT, false, look.soft, look.closed)
        drawSmallEye(face, look.eye, look.glintX, look.blink, Geometry.RIGHT_EYE_LEFT, true, look.soft, look.closed)
    }
    if (look.small) return
    drawCheeks(face)
    translate(look.x * Geometry.MOUTH_GAZE_X, look.y * Geometry.MOUTH_GAZE_Y) { drawMouth(face, look.eye) }
}

private fun DrawScope.drawCheeks(face: FaceParams) {
    if (face.cheeks <= 0f) return
    val blush = Color(Geometry.CHEEK_RED, Geometry.CHEEK_GREEN, Geometry.CHEEK_BLUE, Geometry.CHEEK_ALPHA * face.cheeks)
    val size = Size(Geometry.CHEEK_WIDTH, Geometry.CHEEK_HEIGHT)
    drawOval(blush, Offset(Geometry.CHEEK_INSET, Geometry.CHEEK_TOP), size)
    drawOval(blush, Offset(Geometry.WIDTH - Geometry.CHEEK_INSET - Geometry.CHEEK_WIDTH, Geometry.CHEEK_TOP), size)
}

/**
 * The mouth: a rounded box centred under the eyes, filled by [FaceParams.mouthFill] and outlined
 * by the rest; a top or bottom stroke weight draws only that half of the outline (a frown or a
 * smile).
 */
private fun DrawScope.drawMouth(face: FaceParams, ink: Color) {
    val border = face.mouthBorder
    val w = face.mouthWidth + 2f * border
    val h = face.mouthHeight + 2f * border
    if (w <= 0f || h <= 0f) return
    val r = face.mouthRadii
    val box = RoundRect(
        left = Geometry.WIDTH / 2f - w / 2f,
        top = Geometry.MOUTH_TOP,
        right = Geometry.WIDTH / 2f + w / 2f,
        bottom = Geometry.MOUTH_TOP + h,
        topLeftCornerRadius = CornerRadius(r.topLeft),
        topRightCornerRadius = CornerRadius(r.topRight),
        bottomRightCornerRadius = CornerRadius(r.bottomRight),
        bottomLeftCornerRadius = CornerRadius(r.bottomLeft),
    )
    val path = Path().apply { addRoundRect(box) }
    if (face.mouthFill > 0f) drawPath(path, ink.copy(alpha = ink.alpha * face.mouthFill))
    if (border <= 0f) return
    val outline = (1f - face.mouthFill).coerceIn(0f, 1f)
    val top = face.mouthStrokeTop.coerceIn(0f, 1f)
    val bottom = face.mouthStrokeBottom.coerceIn(0f, 1f)
    val stroke = Stroke(width = border)
    val inset = Path().apply { addRoundRect(box.inset(border / 2f)) }
    val whole = (outline - top - bottom).coerceAtLeast(0f)
    if (whole > 0f) drawPath(inset, ink.copy(alpha = ink.alpha * whole), style = stroke)
    val mid = box.top + h / 2f
    if (top > 0f) clipRect(box.left - border, box.top - border, box.right + border, mid) {
        drawPath(inset, ink.copy(alpha = ink.alpha * top * outline), style = stroke)
    }
    if (bottom > 0f) clipRect(box.left - border, mid, box.right + border, box.bottom + border) {
        drawPath(inset, ink.copy(alpha = ink.alpha * bottom * outline), style = stroke)
    }
}

private fun RoundRect.inset(by: Float): RoundRect = RoundRect(
    rect = Rect(left + by, top + by, right - by, bottom - by),
    topLeft = CornerRadius((topLeftCornerRadius.x - by).coerceAtLeast(0f)),
    topRight = CornerRadius((topRightCornerRadius.x - by).coerceAtLeast(0f)),
    bottomRight = CornerRadius((bottomRightCornerRadius.x - by).coerceAtLeast(0f)),
    bottomLeft = CornerRadius((bottomLeftCornerRadius.x - by).coerceAtLeast(0f)),
)

/** The legs under the body, drawn behind it in the eye's ink; a small face has none. */
internal fun DrawScope.drawLegs(state: CharacterState, palette: AnimatedPalette) {
    if (state.face.small) return
    val ink = palette.color(ColorRole.Eye)
    scale(density, density, Offset.Zero) {
        for (x in floatArrayOf(LEG_LEFT_X, LEG_RIGHT_X)) {
            drawLine(
                ink,
                Offset(x, Geometry.HEIGHT - LEG_WIDTH),
                Offset(x, Geometry.HEIGHT + LEG_LENGTH),
                strokeWidth = LEG_WIDTH,
                cap = StrokeCap.Round,
            )
        }
    }
}
