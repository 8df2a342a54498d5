package app.friday.core.config

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The home for goal-accent colour arithmetic — readability nudge, HSL
 * conversion, swatch spread and the hex contract live here exactly once.
 *
 * Readability: a supplied colour gets its lightness stepped until it clears
 * [MIN_CONTRAST] against the surface in force.
 */
object GoalAccent {

    /** The readability floor for a glow against its surface. */
    const val MIN_CONTRAST = 3.0

    private const val CHANNEL_MAX = 255
    private const val DEGREES = 360.0
    private const val THIRD = 1.0 / 3.0
    private const val TWO_THIRDS = 2.0 / 3.0
    private const val MID = 0.5
    private const val SHORT_HEX = 3
    private const val LONG_HEX = 6
    private const val SIXTH_TURNS = 6.0

    /** The default swatch spread — fixed, ordered, never random. */
    val SWATCHES: List<String> = listOf(
        "#6366f1", // indigo
        "#22c55e", // green
        "#f59e0b", // amber
        "#ef4444", // red
        "#06b6d4", // cyan
        "#ec4899", // pink
    )

    /**
     * The swatch least used among [used] (existing goals' accents, hex form).
     * Ties break in [SWATCHES] order, so the spread stays fixed and ordered.
     */
    fun nextSwatch(used: List<String>): String {
        // Matching ignores case, and colours outside SWATCHES are never counted.
        val counts = SWATCHES.associateWith { swatch -> used.count { it.equals(swatch, ignoreCase = true) } }
        // minBy keeps the first minimum, so ties go to the earliest swatch. An empty list yields
        // "#6366f1", and used = [indigo, green] yields amber.
        return SWATCHES.minBy { counts.getValue(it) }
    }

    /** Parse a `#rgb` / `#rrggbb` hex into a [FridayColor], or null when invalid. */
    fun parse(text: String?): FridayColor? {
        // Null input, or text without a leading '#', becomes an empty body that falls to the null
        // branch.
        val body = text?.trim()?.takeIf { it.startsWith("#") }?.drop(1) ?: ""
        val full = when (body.length) {
            // Each digit is doubled, so "#abc" becomes "aabbcc".
            SHORT_HEX -> body.map { "$it$it" }.joinToString("")
            LONG_HEX -> body
            else -> return null
        }
        return FridayColor.parse("#$full")
    }

    /**
     * [colour] as a glow accent that reads against [surface]: returned
     * unchanged when it already clears [MIN_CONTRAST], otherwise the same
     * hue and saturation with lightness stepped toward the contrasting
     * extreme (dark surface → lighten, light surface → darken) until the
     * floor is cleared — or lightness runs out.
     */
    fun onSurface(colour: FridayColor, surface: FridayColor): FridayColor {
        if (FridayColor.contrast(colour, surface) >= MIN_CONTRAST) return colour
        val (hue, saturation, lightness) = colour.toHsl()
        val step = if (surface.luminance() < MID) 1 else -1 // lighten on dark, darken on light
        var result = colour
        var i = 0
        while (FridayColor.contrast(result, surface) < MIN_CONTRAST) {
            i++
            val nudged = (lightness + step * STEP * i).coerceIn(0.0, 1.0)
            result = fromHsl(hue, saturation, nudged)
            // Stopping at black or white ends the loop even when the floor is unreachable, so the
            // result may still fall below MIN_CONTRAST.
            if (nudged <= 0.0 || nudged >= 1.0) break
        }
        return result
    }

    /** (hue degrees, saturation, lightness) of an opaque colour. */
    internal fun FridayColor.toHsl(): Triple<Double, Double, Double> {
        val r = red / 255.0
        val g = green / 255.0
        val b = blue / 255.0
        val max = maxOf(r, g, b)
        val min = minOf(r, g, b)
        val l = (max + min) / 2.0
        val delta = max - min
        // Greys have no hue, and returning early avoids dividing by a zero delta.
        if (delta == 0.0) return Triple(0.0, 0.0, l)
        val s = delta / (1.0 - abs(2.0 * l - 1.0))
        val sector = when (max) {
            // mod keeps the red sector non-negative when blue exceeds green.
            r -> ((g - b) / delta).mod(SIXTH_TURNS)
            g -> (b - r) / delta + 2.0
            else -> (r - g) / delta + 4.0
        }
        return Triple(DEGREES * sector / SIXTH_TURNS, s, l)
    }

    internal fun fromHsl(hue: Double, saturation: Double, lightness: Double): FridayColor {
        val q = if (lightness < MID) lightness * (1.0 + saturation) else lightness + saturation - lightness * saturation
        val p = 2.0 * lightness - q
        // Hue wraps, so 370 degrees acts as 10.
        val h = (hue / DEGREES).mod(1.0)
        fun channel(t0: Double): Int {
            val t = (h + t0).mod(1.0)
            val v = when {
                t < 1.0 / SIXTH_TURNS -> p + (q - p) * 6.0 * t
                t < MID -> q
                t < TWO_THIRDS -> p + (q - p) * (TWO_THIRDS - t) * 6.0
                else -> p
            }
            // Clamping keeps rounding from producing a channel outside 0..255.
            return (CHANNEL_MAX * v).roundToInt().coerceIn(0, CHANNEL_MAX)
        }
        return FridayColor.rgb(channel(THIRD), channel(0.0), channel(-THIRD))
    }

    /**
     * With this step, at most 50 nudges span the full lightness range.
     */
    const val STEP = 0.02
}
