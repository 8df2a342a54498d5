package app.friday.core.character

import androidx.compose.ui.graphics.Color

/**
 * Everything the render needs for one frame, collected in one immutable value.
 */
internal class Look(
    val x: Float,
    val y: Float,
    val wobble: Float,
    val blink: Float,
    val body: Color,
    val eye: Color,

    /** The glint's position. */
    val glintX: Float,

    val small: Boolean = false,

    val soft: Boolean = false,

    /** Eyelids shut. */
    val closed: Boolean = false,
)
