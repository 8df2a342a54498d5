package app.friday.feature.focus.page

/** How far to scroll so an item becomes fully visible. */
object FocusScrollRule {
    /**
     * The scroll distance that brings an item at [offset] with [size] into the
     * part of the [container] not [covered] at its bottom. Negative scrolls
     * up; zero means the item already is visible.
     */
    fun distance(
        offset: Float,
        size: Float,
        container: Float,
        covered: Float,
    ): Float {
        // A cover taller than the container leaves zero visible height.
        val visible = (container - covered).coerceAtLeast(0f)
        // E.g. offset 500, size 100, container 700 and covered 200 give visible 500, so the scroll
        // is 100.
        val end = offset + size
        return when {
            offset < 0f -> offset
            // Never scroll the item's top past the top edge.
            end > visible -> minOf(end - visible, offset)
            else -> 0f
        }
    }
}
