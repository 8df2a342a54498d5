package app.friday.core.config

import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * A color packed as an ARGB integer.
 */
@JvmInline
value class FridayColor(val argb: Int) {

    val alpha: Int get() = (argb ushr ALPHA_SHIFT) and CHANNEL_MASK
    val red: Int get() = (argb ushr RED_SHIFT) and CHANNEL_MASK
    val green: Int get() = (argb ushr GREEN_SHIFT) and CHANNEL_MASK
    val blue: Int get() = argb and CHANNEL_MASK

    /** The packed ARGB under the name Compose's `Color(Int)` callers read it by. */
    val value: Int get() = argb

    /** `#RRGGBB`, plus `AA` suffix when translucent. */
    fun toHex(): String {
        val rgb = "#%02X%02X%02X".format(red, green, blue)
        // Alpha comes last, matching the #RRGGBBAA form that parse accepts: 0x80FF0000 prints as
        // #FF000080.
        return if (alpha == OPAQUE) rgb else rgb + "%02X".format(alpha)
    }

    /**
     * Mix toward another color: keep `(100 - otherPercent)%` of this and
     * take `otherPercent%` of [other], each channel rounded to the nearest
     * integer. The result is opaque.
     */
    fun mix(other: FridayColor, otherPercent: Int): FridayColor {
        val keep = PERCENT - otherPercent
        fun channel(a: Int, b: Int) =
            (a * keep + b * otherPercent + PERCENT / 2) / PERCENT
        return rgb(
            channel(red, other.red),
            channel(green, other.green),
            channel(blue, other.blue),
        )
    }

    /**
     * This color composited over an opaque background, returned opaque.
     */
    fun over(background: FridayColor): FridayColor {
        // Opaque input returns unchanged, which is also what the formula would give.
        if (alpha == OPAQUE) {
            return this
        }
        fun channel(top: Int, bottom: Int) =
            (alpha * top + (OPAQUE - alpha) * bottom + OPAQUE / 2) / OPAQUE
        return rgb(
            channel(red, background.red),
            channel(green, background.green),
            channel(blue, background.blue),
        )
    }

    /** WCAG relative luminance in `0.0..1.0`. */
    fun luminance(): Double =
        LUMA_R * linear(red) +
            LUMA_G * linear(green) +
            LUMA_B * linear(blue)

    override fun toString() = toHex()

    companion object {
        private const val ALPHA_SHIFT = 24
        private const val RED_SHIFT = 16
        private const val GREEN_SHIFT = 8
        private const val CHANNEL_MASK = 0xFF
        private const val OPAQUE = 0xFF
        private const val PERCENT = 100

        // WCAG 2.x relative-luminance coefficients + sRGB gamma constants.
        private const val LUMA_R = 0.2126
        private const val LUMA_G = 0.7152
        private const val LUMA_B = 0.0722
        private const val LINEAR_CUTOFF = 0.04045
        private const val LINEAR_SLOPE = 12.92
        private const val GAMMA_OFFSET = 0.055
        private const val GAMMA = 2.4

        // Contrast-ratio denominator flare: avoids division by zero at black.
        private const val CONTRAST_FLARE = 0.05

        // Color grammars: #hex and rgb()/rgba().
        private const val HEX_SHORT = 6
        private const val HEX_WITH_ALPHA = 8
        private const val HEX_RADIX = 16
        private const val ALPHA_GROUP = 4
        private val RGBA_FUNCTION = Regex(
            """rgba?\(\s*(\d{1,3})\s*,\s*(\d{1,3})\s*,\s*(\d{1,3})\s*(?:,\s*(\d*\.?\d+)\s*)?\)""",
        )

        /** [a] mixed toward [b], taking [weightPercent]% of [b]; see the member [mix]. */
        fun mix(a: FridayColor, b: FridayColor, weightPercent: Int): FridayColor = a.mix(b, weightPercent)

        /** Pack channels (0..255) into an opaque color. */
        fun rgb(r: Int, g: Int, b: Int) =
            FridayColor((OPAQUE shl ALPHA_SHIFT) or (r shl RED_SHIFT) or (g shl GREEN_SHIFT) or b)

        /**
         * Parse `#RRGGBB`, `#RRGGBBAA`, `rgb(r,g,b)` or `rgba(r,g,b,a)`;
         * null when the text is malformed.
         */
        fun parse(text: String): FridayColor? {
            val value = text.trim()
            return when {
                // Any text without a leading # goes to the rgb()/rgba() grammar, and malformed
                // text in either grammar yields null.
                value.startsWith("#") -> parseHex(value.drop(1))
                else -> parseFunction(value)
            }
        }

        private fun parseHex(hex: String): FridayColor? {
            val valid = (hex.length == HEX_SHORT || hex.length == HEX_WITH_ALPHA) &&
                hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }
            if (!valid) return null
            // The length and digit check above ensures every chunk parses as hex.
            val channels = hex.chunked(HEX_SHORT / 3).map { it.toInt(HEX_RADIX) }
            // Chunks are two characters long; destructuring takes the first three, and any alpha
            // pair is read separately below.
            val (r, g, b) = channels
            val a = if (hex.length == HEX_WITH_ALPHA) hex.takeLast(HEX_SHORT / 3).toInt(HEX_RADIX) else OPAQUE
            return FridayColor((a shl ALPHA_SHIFT) or (r shl RED_SHIFT) or (g shl GREEN_SHIFT) or b)
        }

        private fun parseFunction(text: String): FridayColor? {
            val match = RGBA_FUNCTION.matchEntire(text)
            val groups = match?.groupValues
            val channels = groups?.subList(1, ALPHA_GROUP)?.map { it.toInt() }
            val rawAlpha = groups?.get(ALPHA_GROUP)?.takeIf { it.isNotEmpty() }?.toDouble() ?: 1.0
            // The regex accepts up to three digits per channel, so values above 255 are rejected
            // here; a missing alpha group yields an empty string and defaults to 1.0.
            if (channels == null || channels.any { it > OPAQUE } || rawAlpha !in 0.0..1.0) return null
            // 0.5 becomes 127.5, which rounds to 128.
            val a = (rawAlpha * OPAQUE).roundToInt()
            return FridayColor(
                (a shl ALPHA_SHIFT) or
                    (channels[0] shl RED_SHIFT) or
                    (channels[1] shl GREEN_SHIFT) or
                    channels[2],
            )
        }

        private fun linear(channel: Int): Double {
            val c = channel.toDouble() / OPAQUE
            return if (c <= LINEAR_CUTOFF) c / LINEAR_SLOPE else ((c + GAMMA_OFFSET) / 1.055).pow(GAMMA)
        }

        /** WCAG contrast ratio between two opaque colors (1.0 .. 21.0). */
        fun contrast(a: FridayColor, b: FridayColor): Double {
            val la = a.luminance()
            val lb = b.luminance()
            // The order of arguments does not matter: white against black gives 1.05 / 0.05 = 21.
            return (maxOf(la, lb) + CONTRAST_FLARE) / (minOf(la, lb) + CONTRAST_FLARE)
        }
    }
}
