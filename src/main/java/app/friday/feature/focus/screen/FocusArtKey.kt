package app.friday.feature.focus.screen

/**
 * The inputs that determine the art bitmaps; [FocusArtLoader] decodes one
 * [FocusArt] per key.
 *
 * [herWidth] is the sprite width.  [wide] selects the wide shape, which is placed
 * with [FocusPlacement] and decodes the plate at up to its source size; otherwise
 * the plate is cover-fit to [width]×[height] and decoded at that size.
 */
data class FocusArtKey(
    val light: FocusLight,
    val width: Int,
    val height: Int,
    val herWidth: Int,
    val wide: Boolean = false,
    /** Screen pixel-to-dp density — used only for the [wide] shape's placement. */
    val density: Float = 1f,
)
