package app.friday.core.designsystem.art

import app.friday.core.config.CrestTokens

/**
 * The top edge of a crest image, sampled at evenly spaced points from left to right, each one a
 * fraction of the image's height.
 */
class CrestRim(points: List<Float>) {
    /**
     * The list is copied into an array, so later changes to the caller's list never reach this
     * rim.
     */
    private val points = points.toFloatArray()

    init {
        // Interpolation needs at least one segment between two points.
        require(this.points.size >= 2) { "a rim needs two points or more" }
    }

    /** The surface at [x], 0 = left edge … 1 = right edge, interpolated between the points. */
    fun at(x: Float): Float {
        val last = points.size - 1
        val position = x.coerceIn(0f, 1f) * last
        // The clamp keeps x = 1 on the last segment with a blend of 1, so index + 1 stays in
        // range. With nine points, x = 0.5 gives position 4 and returns points[4].
        val index = position.toInt().coerceAtMost(last - 1)
        val blend = position - index
        return points[index] + (points[index + 1] - points[index]) * blend
    }

    /** Where the surface sits at the middle of the crest. */
    val centre: Float get() = at(CENTRE)

    /** The lowest point of the rim: its largest value, as y grows downward. */
    val lowest: Float get() = points.max()

    /** The rim's offset from its centre at [x] within [width], scaled to [height]. */
    fun edgeAt(x: Float, width: Float, height: Float): Float =
        if (width <= 0f) 0f else (at(x / width) - centre) * height

    internal val size: Int get() = points.size

    internal fun point(i: Int): Float = points[i]

    /**
     * Equality compares contents, so rims built from equal lists are equal, and so are the shapes
     * that hold them.
     */
    override fun equals(other: Any?): Boolean = other is CrestRim && other.points.contentEquals(points)
    override fun hashCode(): Int = points.contentHashCode()

    companion object {
        private const val CENTRE = 0.5f

        /** Null unless the tokens hold nine points, all within 0..1. */
        fun of(tokens: CrestTokens?): CrestRim? =
            tokens?.rim
                ?.takeIf { it.size == 9 && it.all { point -> point in 0.0..1.0 } }
                ?.let { CrestRim(it.map(Double::toFloat)) }

        // Entries with no art or an invalid rim are dropped. If two entries share an art name, the
        // later one wins.
        fun byArt(crests: Map<String, CrestTokens>): Map<String, CrestRim> =
            crests.values.mapNotNull { c -> c.art?.let { name -> of(c)?.let { name to it } } }.toMap()
    }
}
