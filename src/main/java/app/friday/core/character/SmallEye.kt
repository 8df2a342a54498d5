package app.friday.core.character

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.max

private const val PERCENT_OF = 100f
private const val LID_WIDTH = 3.0f  // half-width of the lid ellipse, × eye width
private const val LID_DEPTH = 6f  // half-height of the lid ellipse, × eye height
private const val SOFT_CENTRE = .55f
private const val SOFT_W = 22f
private const val SOFT_H = 14f
private const val SOFT_TILT = .6f
private const val SOFT_GLINT = .85f
private const val GLINT_GAP = 1.5f
private const val GLINT_UP = .18f  // soft glint lift above centre, × SOFT_H

/**
 * Draws one small eye, 24×32 raw units, with its lid shapes cut away.
 * [blink] 0 open → 1 closed.
 * The eye is squashed vertically about its centre as it blinks.
 *
 * [soft] opts into the bean look: a tilted oval, nothing cut away.
 * Here the tilt-and-flatten does all the talking.
 */
@Suppress("LongParameterList")
internal fun DrawScope.drawSmallEye(
    face: FaceParams,
    eye: Color,
    glintX: Float,
    blink: Float,
    left: Float,
    mirrored: Boolean,
    soft: Boolean = false,
    closed: Boolean = false,
) {
    val w = 24f
    val h = 32f

    // At full blink the scale is 0.08, not 0, so a shut eye stays a thin line. At blink 0.5 it is
    // 0.54.
    val blinkScale = 1f - blink * .92f

    if (soft) {
        drawSoftEye(face, eye, blinkScale, left, mirrored)
        return
    }

    val eyePath = Path().apply {
        addOval(Rect(1f, 1f, w - 1f, h - 1f))
    }

    val topLidY = face.lidTop / PERCENT_OF * h
    if (topLidY > 0f) {
        val topLid = Path().apply {
            // The oval reaches 72 units either side of centre and its bottom edge sits on topLidY,
            // so its edge cuts the eye along a near-flat curve.
            addOval(
                Rect(
                    w / 2 - LID_WIDTH * w, topLidY - LID_DEPTH * h * 2f,
                    w / 2 + LID_WIDTH * w, topLidY,
                )
            )
        }
        // The mirrored eye tilts its lid the other way
        val tilt = if (mirrored) -face.lidAngle else face.lidAngle
        topLid.transform(Matrix().also { it.rotateAboutZ(tilt, w / 2, topLidY) })
        // Difference keeps only the part of the eye outside the lid.
        eyePath.op(eyePath, topLid, PathOperation.Difference)
    }

    // Measured up from the bottom edge: lidBottom 25 puts the cut at y = 24.
    val bottomLidY = h - face.lidBottom / PERCENT_OF * h
    if (face.lidBottom > 0f) {
        val bottomLid = Path().apply {
            // The oval's top edge is the cut line. It overhangs the eye by 30% each side so its
            // curve stays shallow across the eye.
            addOval(Rect(-w * 0.3f, bottomLidY, w + w * 0.3f, bottomLidY + h))
        }
        eyePath.op(eyePath, bottomLid, PathOperation.Difference)
    }

    // The scale is about the eye's centre, so a blink squashes the eye toward a line
    val drawScope = this
    with(drawContext.canvas) {
        val size = drawContext.size
        save()
        try {
            // The eye is drawn 30 units below the caller's origin, shifted across by left.
            drawContext.transform.translate(left, h - 2f)
            drawContext.transform.scale(1f, blinkScale, Offset(w / 2, h / 2))

            drawScope.drawPath(eyePath, eye)
            if (!closed) {
                // The catchlight dies in a shut eye
                drawScope.clipPath(eyePath) {
                    // The glint sits at least 4.5 units below the lid line and never above y = 9.
                    // With the lid at 8 it lands at 12.5, and the clip keeps it inside the cut
                    // shape.
                    drawCircle(
                        Color.White.copy(alpha = .92f),
                        3f,
                        Offset(glintX, max(9f, topLidY + 3f + GLINT_GAP)),
                    )
                }
            }
        } finally {
            // Restoring in finally keeps the blink transform from leaking into later drawing if a
            // draw call throws.
            restore()
            drawContext.size = size
        }
    }
}

private fun DrawScope.drawSoftEye(
    face: FaceParams,
    eye: Color,
    blinkScale: Float,
    left: Float,
    mirrored: Boolean,
) {
    val w = 24f
    val h = 32f
    val cx = w / 2
    // Centre sits a little below the eye's middle
    val cy = h * SOFT_CENTRE

    // Mirrored eyes tilt the other way, softened by SOFT_TILT
    val tilt = (if (mirrored) -face.lidAngle else face.lidAngle) * SOFT_TILT

    val drawScope = this
    drawContext.canvas.save()
    val size = drawContext.size
    try {
        drawContext.transform.translate(left, h - 2f)
        // The squash pivots on the eye's middle, like the cut eye, not on the lowered oval centre.
        drawContext.transform.scale(1f, blinkScale, Offset(cx, h / 2))
        // The last transform applies first to drawn shapes, so the oval is tilted and then
        // squashed vertically.
        drawContext.transform.rotate(tilt, Offset(cx, cy))

        // The 22×14 oval is centred at (12, 17.6).
        drawScope.drawOval(eye, Offset(cx - SOFT_W / 2, cy - SOFT_H / 2), Size(SOFT_W, SOFT_H))
        // The radius is 2.55, lifted 2.52 above centre, so it ends 5.07 up, inside the oval's
        // 7-unit half-height. No clip is needed.
        drawScope.drawCircle(
            Color.White.copy(alpha = .92f),
            3f * SOFT_GLINT,
            Offset(cx, cy - SOFT_H * GLINT_UP),
        )
    } finally {
        drawContext.canvas.restore()
        drawContext.size = size
    }
}

/**
 * Translating to the pivot, rotating, then translating back turns the shape about (px, py) instead
 * of the origin.
 */
private fun Matrix.rotateAboutZ(degrees: Float, px: Float, py: Float) {
    translate(px, py)
    rotateZ(degrees)
    translate(-px, -py)
}
