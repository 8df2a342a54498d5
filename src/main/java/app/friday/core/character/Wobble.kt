package app.friday.core.character

import android.graphics.PathMeasure
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import kotlin.math.ceil
import kotlin.math.max

/**
 * Redraws [path] with the [WobbleField] applied: every contour is resampled at a fixed step and
 * each sampled point is offset by the field.
 */
fun Path.wobble(seed: Int): Path {
    val out = Path()
    val measure = PathMeasure(asAndroidPath(), false)
    val at = FloatArray(2)

    do {
        val length = measure.length
        if (length <= 0f) continue

        val closed = measure.isClosed
        val steps = max(MIN_STEPS, ceil(length / STEP).toInt())
        val last = if (closed) steps - 1 else steps // a closed contour joins onto its own start

        for (i in 0..last) {
            measure.getPosTan(length * i / steps, at, null)
            val x = at[0]
            val y = at[1]
            val offsetX = WobbleField.dx(x, y, seed)
            val offsetY = WobbleField.dy(x, y, seed)
            if (i == 0) out.moveTo(x + offsetX, y + offsetY) else out.lineTo(x + offsetX, y + offsetY)
        }
        if (closed) out.close()
    } while (measure.nextContour())

    return out
}

/** The fewest segments a contour is drawn with. */
private const val MIN_STEPS = 12

/** Arc length between two sampled points. */
private const val STEP = 0.8f
