package app.friday.feature.home

import androidx.compose.ui.unit.dp

/**
 * The grass cover's geometry, named once rather than restated where it is used.
 */
object GrassCoverMath {
    /** Width of the cover. */
    val WIDTH = 160.dp

    /** Height of the faded edge. */
    val FEATHER = 10.dp

    /** Extent below, matching the character height. */
    val BELOW = HomeDimens.characterHeight
}
