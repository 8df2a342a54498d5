/*
 * Holds the landscape home screen's layout in window pixels, as LandscapeHomeMath.place computes
 * it from the window and insets.
 */
package app.friday.feature.home

data class LandscapeHome(
    val panelLeft: Int,
    val panelTop: Int,
    val panelWidth: Int,
    val panelHeight: Int,
    val sceneWidth: Int,
    val paintTop: Int,
    val paintHeight: Int,
    val line: Int,
    val perchX: Int,
    val dockLeft: Int,
    val dockWidth: Int,
    val dockTop: Int,
)
