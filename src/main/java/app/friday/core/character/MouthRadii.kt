package app.friday.core.character

/** Mouth corner radii, top-left, top-right, bottom-right, bottom-left. */
public data class MouthRadii(
    val topLeft: Float,
    val topRight: Float,
    val bottomRight: Float,
    val bottomLeft: Float,
) {
    public companion object {
        /**
         * Equal corners, e.g. uniform(8f) gives MouthRadii(8f, 8f, 8f, 8f).
         */
        public fun uniform(radius: Float): MouthRadii = MouthRadii(radius, radius, radius, radius)
    }
}
