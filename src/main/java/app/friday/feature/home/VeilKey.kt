package app.friday.feature.home

/** What the veil's bitmap depends on. */
data class VeilKey(
    val width: Int,
    val height: Int,
    val paintTop: Int,
    val paintHeight: Int,
    val tallestBottom: Int,
    val widePainting: Boolean,
)
