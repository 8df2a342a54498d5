package app.friday.feature.notebook

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayColor
import app.friday.core.config.ThemeDayPageTokens

/** The colours a paper day page is drawn with for one day slot. */
data class PaperColors(
    /** The theme's `paper` token. */
    val paper: String,
    val light: Color,
    val ink: Color,
    val muted: Color,
    val rule: Color,
    val late: Color = PAPER_LATE.getValue(DaySlot.Day),
) {
    /** Multiplies whatever it is applied to by [light]. */
    val lit: ColorFilter = ColorFilter.tint(light, BlendMode.Modulate)

    /** [PAPER_MEAN] multiplied by [light], channel by channel. */
    val surface: Color =
        Color(
            red = PAPER_MEAN.red * light.red,
            green = PAPER_MEAN.green * light.green,
            blue = PAPER_MEAN.blue * light.blue,
        )

    internal companion object {
        private val BRICK = Color(0xFF9C3D1D)
        private val DEEP_BRICK = Color(0xFF8A2A10)
        private val DARK_BRICK = Color(0xFF6E1F0A)

        /** One row per slot. */
        internal val PAPER_LATE: Map<DaySlot, Color> =
            mapOf(
                DaySlot.Morning to BRICK,
                DaySlot.Day to BRICK,
                DaySlot.Evening to DEEP_BRICK,
                DaySlot.Night to DARK_BRICK,
                DaySlot.WindDown to DARK_BRICK,
            )

        /** The colours for [slot] from the theme tokens, or null when a token is missing or does not parse. */
        fun of(
            tokens: ThemeDayPageTokens?,
            slot: DaySlot,
        ): PaperColors? {
            val paper = tokens?.paper?.takeIf { it.isNotBlank() }
            val alpha = tokens?.ruleAlpha?.toFloat()
            // mapNotNull drops any colour that is missing or does not parse, so the size check
            // below catches every failure. The order fixes the indices: light, ink, muted, rule.
            val inks = listOf(tokens?.light?.get(slot.id), tokens?.ink, tokens?.muted?.get(slot.id), tokens?.rule).mapNotNull(::color)
            // One bad token rejects the whole set, so no partly themed page is drawn.
            if (paper == null || alpha == null || inks.size != INKS) return null
            // late never comes from the tokens. getValue throws for a slot with no row in
            // PAPER_LATE, so every slot passed here needs one.
            return PaperColors(
                paper = paper,
                light = inks[0],
                ink = inks[1],
                muted = inks[2],
                rule = inks[3].copy(alpha = alpha),
                late = PAPER_LATE.getValue(slot),
            )
        }

        // A null or unparsable hex gives null, which the list above then drops.
        private fun color(hex: String?): Color? {
            hex ?: return null
            val c = FridayColor.parse(hex) ?: return null
            return Color(c.value)
        }

        // Must equal the number of tokens read in of.
        private const val INKS = 4

        // Read by every instance's surface, which multiplies it by light.
        internal val PAPER_MEAN = Color(0xFFF5DBB0)
    }
}
