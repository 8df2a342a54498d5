package app.friday.feature.home

/**
 * The rows of the window where a touch counts as a touch on the scene, in px: from the room's
 * bottom down to the window's bottom. The layout writes it on each placement; plain fields, so the
 * writes never cause a relayout.
 */
class SceneTouchBand {
    var top: Int = 0
    var bottom: Int = 0

    /** Whether a touch at [y] lands on the scene. */
    operator fun contains(y: Float): Boolean = y >= top && y < bottom
}
