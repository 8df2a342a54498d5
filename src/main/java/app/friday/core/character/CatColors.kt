package app.friday.core.character

import androidx.compose.ui.graphics.Color

/**
 * Every colour is opaque except bubble, the one translucent entry.
 */
object CatColors {
    /** Outline ink. */
    val ink = Color(0xFF111111)

    /** fur fill. */
    val fur = Color(0xFFECE8E0)

    val nightFur = Color(0xFFC9C6DA)

    val pink = Color(0xFFF28FA5)

    /** tear drop. */
    val tear = Color(0xFF9FD3FF)

    val vein = Color(0xFFE5484D)

    /** Sunglasses lens, used by [CatArrival.Shades]. */
    val shades = Color(0xFF0B0B0C)

    /** Speech bubble fill at 80% alpha. */
    val bubble = Color(0xFFCFE8FF).copy(alpha = 0.8f)
    val white = Color.White
}
