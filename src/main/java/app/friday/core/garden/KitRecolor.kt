/*
 * Recolours ARGB pixels to a goal colour's hue while keeping each pixel's own lightness. A first
 * pass averages HSL saturation over pixels whose alpha is nonzero. A second pass scales every
 * saturation so that mean becomes the goal's saturation, capped at 0.40, then swaps in the goal's
 * hue and converts back. Fully transparent pixels are copied unchanged, and one scratch array is
 * reused across pixels.
 */
package app.friday.core.garden

import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.roundToInt

object KitRecolor {

    private const val HSL = 3
    private const val MAX_SAT = 0.40f
    private const val BYTE = 0xFF
    private const val MAX = 255f
    private const val ALPHA_SHIFT = 24
    private const val RED_SHIFT = 16
    private const val GREEN_SHIFT = 8

    fun recolor(pixels: IntArray, goal: Color): IntArray {
        val (goalHue, goalSat) = hsl(goal.red, goal.green, goal.blue)

        var saturationSum = 0.0
        var opaquePixels = 0
        val scratch = FloatArray(HSL)
        for (pixel in pixels) {
            if (pixel.ushr(ALPHA_SHIFT) == 0) continue
            scratch.hslOf(pixel)
            saturationSum += scratch[1].toDouble()
            opaquePixels++
        }
        // A zero mean, from all-grey or fully transparent input, makes satScale 0, so every
        // visible output pixel turns grey at its own lightness.
        val meanSaturation = if (opaquePixels == 0) 0f else (saturationSum / opaquePixels).toFloat()

        // Scale every pixel's saturation so the mean lands on the goal's (capped).
        val satScale = if (meanSaturation > 0f) minOf(goalSat, MAX_SAT) / meanSaturation else 0f
        val rgbScratch = FloatArray(HSL)
        val out = IntArray(pixels.size)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            val a = pixel.ushr(ALPHA_SHIFT)
            if (a == 0) {
                out[i] = pixel
                continue
            }
            scratch.hslOf(pixel)
            // For example, mean 0.2 and goal saturation 0.6 capped to 0.4 give a scale of 2, so a
            // pixel at 0.3 becomes 0.6.
            val sat = (scratch[1] * satScale).coerceIn(0f, 1f)
            rgbScratch.rgbFromHsl(goalHue, sat, scratch[2])
            out[i] = (a shl ALPHA_SHIFT) or
                (rgbScratch[0].channel() shl RED_SHIFT) or
                (rgbScratch[1].channel() shl GREEN_SHIFT) or
                rgbScratch[2].channel()
        }
        return out
    }

    private fun Float.channel(): Int = (this * MAX).roundToInt().coerceIn(0, BYTE)

    private fun FloatArray.hslOf(pixel: Int) = hslInto(
        ((pixel shr RED_SHIFT) and BYTE) / MAX,
        ((pixel shr GREEN_SHIFT) and BYTE) / MAX,
        (pixel and BYTE) / MAX,
    )

    fun hsl(r: Float, g: Float, b: Float): FloatArray = FloatArray(HSL).apply { hslInto(r, g, b) }

    private fun FloatArray.hslInto(r: Float, g: Float, b: Float) {
        val hi = maxOf(r, g, b)
        val lo = minOf(r, g, b)
        val l = (hi + lo) / 2f
        val chroma = hi - lo
        if (chroma == 0f) {
            this[0] = 0f
            this[1] = 0f
            this[2] = l
            return
        }
        // Nonzero chroma keeps l strictly between 0 and 1, so this divisor is positive.
        val s = chroma / (1f - abs(2f * l - 1f))
        val h = when (hi) {
            // The mod keeps hue non-negative when blue exceeds green.
            r -> ((g - b) / chroma).mod(6f)
            g -> (b - r) / chroma + 2f
            else -> (r - g) / chroma + 4f
        } / 6f
        this[0] = h
        this[1] = s.coerceIn(0f, 1f)
        this[2] = l
    }

    private fun FloatArray.rgbFromHsl(h: Float, s: Float, l: Float) {
        val c = (1f - abs(2f * l - 1f)) * s
        val x = c * (1f - abs((h * 6f).mod(2f) - 1f))
        val m = l - c / 2f
        // Clamping sends h equal to 1 into sector 5.
        val (rp, gp, bp) = when ((h * 6f).toInt().coerceIn(0, 5)) {
            0 -> Triple(c, x, 0f)
            1 -> Triple(x, c, 0f)
            2 -> Triple(0f, c, x)
            3 -> Triple(0f, x, c)
            4 -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }
        this[0] = rp + m
        this[1] = gp + m
        this[2] = bp + m
    }
}
