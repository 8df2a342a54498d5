package app.friday.core.blocker

/**
 * The cover's place, in pixels.
 */
internal data class CoverPlace(
    val x: Int,
    val top: Int,
    val width: Int,
    val height: Int,
    val bottomGap: Int,
    val fullHeight: Int,
    val spansWidth: Boolean,
) {
    /** Minus one — span the whole window — when [spansWidth] is set. */
    val windowWidth get() = if (spansWidth) -1 else width
}
