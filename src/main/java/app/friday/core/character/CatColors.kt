package app.friday.core.character

import androidx.compose.ui.graphics.Color

/**
 * Every colour is opaque except Bubble, the one translucent entry.
 */
object CatColors {
    /** Outline ink. */
    val Ink = Color(0xFF111111)

    /** Fur fill. */
    val Fur = Color(0xFFECE8E0)

    val NightFur = Color(0xFFC9C6DA)

    val Pink = Color(0xFFF28FA5)

    /** Tear drop. */
    val Tear = Color(0xFF9FD3FF)

    val Vein = Color(0xFFE5484D)

    /** Sunglasses lens, used by [CatArrival.Shades]. */
    val Shades = Color(0xFF0B0B0C)

    /** Speech bubble fill at 80% alpha. */
    val Bubble = Color(0xFFCFE8FF).copy(alpha = 0.8f)
    val White = Color.White
}
