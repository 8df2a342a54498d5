package app.friday.core.garden

/**
 * A box given by its four edges, with its width and height derived from them.
 */
data class PlateBox(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    /**
     * Nothing orders the edges, so width and height can be negative.
     */
    val width: Float    get() = right - left
    val height: Float   get() = bottom - top
}
