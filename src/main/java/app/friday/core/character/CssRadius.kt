package app.friday.core.character

import kotlin.math.min

/**
 * Parses CSS `border-radius` values — `50%`, `4px`, `100%`, or one-to-four
 * space-separated components — into device px. A `%` component resolves
 * against the smaller of the box's width and height.
 */
internal object CssRadius {
    fun parse(text: String, boxW: Float, boxH: Float): MouthRadii {
        // Tokens split on any run of whitespace. An unparseable token such as "auto" becomes 0.
        // For example, "50%" on an 80×120 box gives 0.5 × 80 = 40px.
        val values = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            .map { token ->
                if (token.endsWith("%"))
                    (token.removeSuffix("%").toFloatOrNull() ?: 0f) / 100f * min(boxW, boxH)
                else token.removeSuffix("px").toFloatOrNull() ?: 0f
            }
        return when (values.size) {
            // Blank or empty text gives all-zero radii rather than an error.
            0 -> MouthRadii.uniform(0f)
            1 -> MouthRadii.uniform(values[0])
            2 -> MouthRadii(values[0], values[1], values[0], values[1]) // TL/BR = values[0], TR/BL = values[1]
            3 -> MouthRadii(values[0], values[1], values[2], values[1]) // TL = values[0], TR/BL = values[1], BR = values[2]
            else -> MouthRadii(values[0], values[1], values[2], values[3])
        }
    }
}
