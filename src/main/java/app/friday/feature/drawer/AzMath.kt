package app.friday.feature.drawer

import kotlin.math.exp

private const val HALF = 0.5f

/**
 * The arithmetic behind the A-Z rail, side-effect free so it can be tested
 * without a Compose runtime.
 */
object AzMath {

    /**
     * Row centres for `count` labels laid into `top..bottom` at [pitch] rows,
     * centred in the strip. On overflow [pitch] shrinks to fit so every letter
     * keeps a row.
     */
    fun centers(top: Float, bottom: Float, count: Int, pitch: Float): FloatArray {
        if (count == 0) return floatArrayOf()
        // A negative strip height is treated as 0, so every centre then lands on `top`.
        val height = (bottom - top).coerceAtLeast(0f)
        // Height 100, count 4, pitch 20: fitted 20, start top+10, centres top+20, 40, 60, 80. With
        // count 10 the pitch shrinks to 10.
        val fitted = minOf(pitch, height / count)
        val start = top + (height - count * fitted) * HALF
        return FloatArray(count) { i -> start + (i + HALF) * fitted }
    }

    /**
     * Index of the centre nearest `y`; 0 for an empty [centers]. Ties resolve
     * to the lowest index (strict `<`).
     */
    fun nearest(centers: FloatArray, y: Float): Int {
        var best = 0
        // With a strict `<`, the first centre checked wins a tie.
        var bestDist = Float.MAX_VALUE
        for (i in centers.indices) {
            val dist = kotlin.math.abs(y - centers[i])
            if (dist < bestDist) {
                bestDist = dist
                best = i
            }
        }
        return best
    }

    /** Gaussian bell in `[0, 1]` — peak 1 at distance 0, width set by [sigma]. */
    fun swell(distance: Float, sigma: Float): Float =
        exp(-(distance * distance) / (2f * sigma * sigma))
}
