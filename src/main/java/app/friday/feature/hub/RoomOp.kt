package app.friday.feature.hub

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.friday.core.designsystem.FridayType
import app.friday.core.garden.MotionKey
import app.friday.core.garden.MotionPart

/**
 * The room's small draw vocabulary: a filled or stroked path, a label, and groups of ops that are rotated, placed or
 * animated about a pivot as one.
 *
 * [Turned] and [Placed] exist so a whole group of shapes can be rotated or scaled about a pivot as one, rather than each shape
 * being positioned by hand.
 */
sealed interface RoomOp {

    fun draw(scope: DrawScope, paint: RoomPaint)

    /**
     * A filled shape.
     */
    class FillPath(val path: Path, val color: Color, val alpha: Float = 1f) : RoomOp {
        override fun draw(scope: DrawScope, paint: RoomPaint) {
            scope.drawPath(path, color = color, alpha = alpha, style = Fill)
        }
    }

    /**
     * A traced line. [dash] is an on/off dash pattern (null = solid); [cap] shapes the line's ends (round by default).
     */
    class StrokePath(
        val path: Path,
        val color: Color,
        val width: Float,
        val alpha: Float = 1f,
        val dash: FloatArray? = null,
        val cap: StrokeCap = StrokeCap.Round,
    ) : RoomOp {
        /**
         * Built once at construction, so dash and cap are fixed for the op's life and each frame
         * reuses the same Stroke.
         */
        private val style = Stroke(
            width = width,
            cap = cap,
            pathEffect = dash?.let { PathEffect.dashPathEffect(it) },
        )

        override fun draw(scope: DrawScope, paint: RoomPaint) {
            scope.drawPath(path, color = color, alpha = alpha, style = style)
        }
    }

    /**
     * A word drawn in the caption font. The [layout] is measured once and reused; nothing is drawn until a text measurer
     * is available.
     */
    class Label(
        val text: String,
        val x: Float,
        val baseline: Float,
        val size: Float,
        val color: Color,
    ) : RoomOp {
        /**
         * Safe to keep once measured because text, size and color are all vals; the first
         * successful measurement is reused on every later frame.
         */
        private var layout: TextLayoutResult? = null

        override fun draw(scope: DrawScope, paint: RoomPaint) {
            val laid = layout ?: run {
                // Without a measurer the label is skipped and nothing is cached, so a later frame
                // that has one will measure it then.
                val measurer = paint.text ?: return
                measurer.measure(
                    text,
                    TextStyle(
                        fontFamily = FridayType.caption.fontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = size.sp,
                        color = color,
                    ),
                    density = UnitDensity,
                ).also { layout = it }
            }
            // Centred on x, the first baseline sitting on the baseline rather than the line box.
            val left = x - laid.size.width / 2f
            // Example: width 40 at x = 100 gives left = 80; a firstBaseline of 12 at baseline 50
            // gives top = 38.
            scope.drawText(laid, topLeft = Offset(left, baseline - laid.firstBaseline))
        }
    }

    /**
     * Everything inside, rotated [degrees] about [pivot].
     */
    class Turned(val degrees: Float, val pivot: Offset, val ops: List<RoomOp>) : RoomOp {
        override fun draw(scope: DrawScope, paint: RoomPaint) {
            with(scope.drawContext) {
                val priorSize = size
                canvas.save()
                try {
                    // The rotation lives inside save/restore, so it is undone even if a child
                    // throws. The context size is put back as well.
                    transform.rotate(degrees, pivot)
                    drawAll(ops, scope, paint)
                } finally {
                    canvas.restore()
                    size = priorSize
                }
            }
        }
    }

    /**
     * Everything inside, translated by ([dx], [dy]) and scaled by [scale] about [pivot].
     */
    class Placed(
        val dx: Float,
        val dy: Float,
        val scale: Float,
        val pivot: Offset,
        val ops: List<RoomOp>,
    ) : RoomOp {
        override fun draw(scope: DrawScope, paint: RoomPaint) {
            with(scope.drawContext) {
                // The translation sits outside the save and is undone by the exact inverse in the
                // outer finally. The pivot is therefore read in the shifted space: with dx = 10
                // and pivot (5, 5), scaling centres on (15, 15) of the outer space.
                transform.translate(left = dx, top = dy)
                try {
                    val priorSize = size
                    canvas.save()
                    try {
                        transform.scale(scale, scale, pivot)
                        drawAll(ops, scope, paint)
                    } finally {
                        canvas.restore()
                        size = priorSize
                    }
                } finally {
                    transform.translate(left = -dx, top = -dy)
                }
            }
        }
    }

    /**
     * A group of shapes that animate as one under its [MotionKey]: nothing is drawn while the player is still waiting for
     * the key; with a value, a Marble part is shifted down by it and any other part is scaled by it about [pivot] (and
     * hidden at zero or below); without a player or value the group is drawn at rest.
     */
    class Moving(
        val key: MotionKey,
        val pivot: Offset,
        val ops: List<RoomOp>,
    ) : RoomOp {
        override fun draw(scope: DrawScope, paint: RoomPaint) {
            val player = paint.motion
            // While the key is still awaited the group stays hidden, rather than flashing at rest
            // before it starts.
            if (player != null && player.waiting(key)) return
            val value = player?.value(key)
            if (value != null) {
                when (key.part) {
                    MotionPart.Marble -> with(scope.drawContext) {
                        // A plain translate with no save, so the matching negative translate below
                        // must always run.
                        transform.translate(left = 0f, top = value)
                        try {
                            drawAll(ops, scope, paint)
                        } finally {
                            transform.translate(left = 0f, top = -value)
                        }
                    }
                    else -> if (value > 0f) {
                        // Zero or negative values draw nothing, so a zero scale is never applied.
                        with(scope.drawContext) {
                            val priorSize = size
                            canvas.save()
                            try {
                                transform.scale(value, value, pivot)
                                drawAll(ops, scope, paint)
                            } finally {
                                canvas.restore()
                                size = priorSize
                            }
                        }
                    }
                }
                // Once a value exists, the at-rest draw below must not also run.
                return
            }
            drawAll(ops, scope, paint)
        }
    }
}
