package app.friday.core.garden

import androidx.compose.ui.graphics.Color
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayColor
import app.friday.core.config.PaintedThemeTokens

/**
 * The light a theme casts on the room's things for one day slot.
 *
 * [tint] is an optional per-channel linear-RGB multiplier taken from the theme
 * character's `light` entry for the slot; afterwards the colour is blended by
 * [mix] toward [mixTo].
 */
data class KitLight(
    val tint: List<Float>?,
    val mix: Float,
    val mixTo: Color,
) {
    /** [color] under this light: tinted first, then blended toward [mixTo]. */
    fun apply(color: Color): Color {
        // Tint needs at least three entries, one for each of red, green and blue; of() only builds
        // tints of exactly three.
        val lit = tint?.let { rgb ->
            Color(
                red = scaleLinear(color.red, rgb[0]),
                green = scaleLinear(color.green, rgb[1]),
                blue = scaleLinear(color.blue, rgb[2]),
                alpha = color.alpha,
            )
        } ?: color
        // A zero or negative mix skips blending and returns the tinted colour as is.
        if (mix <= 0f) return lit
        // Blends the stored channel values and keeps alpha; for example, mix 0.25 takes red 0.8
        // toward 0 to 0.6.
        return Color(
            red = lit.red + (mixTo.red - lit.red) * mix,
            green = lit.green + (mixTo.green - lit.green) * mix,
            blue = lit.blue + (mixTo.blue - lit.blue) * mix,
            alpha = lit.alpha,
        )
    }

    companion object {
        private const val RGB = 3

        /** The colour things are blended toward when the theme names none. */
        private val NightInk = Color(0xFF15161EL)

        /**
         * The light of a theme's scene for [slot] — null when the scene turns
         * lighting of its things off.
         */
        fun of(theme: PaintedThemeTokens, slot: DaySlot): KitLight? {
            val thingsTokens = theme.hub?.things
            val scene = theme.hub?.scenes?.get(slot.id)
            // A scene that is present with things off disables lighting; with no scene, a light is
            // still built, with mix 0.
            if (scene != null && !scene.things) return null
            // A light entry that is not exactly three long is dropped, leaving colours untinted.
            val tint = theme.character?.light?.get(slot.id)?.takeIf { it.size == RGB }?.map(Double::toFloat)
            val mix = scene?.thingsMix?.toFloat() ?: 0f
            // An absent nightMix, or one that parse yields null for, falls back to NightInk.
            val night = thingsTokens?.nightMix?.let { FridayColor.parse(it) }?.let { Color(it.value) }
                ?: NightInk
            return KitLight(tint = tint, mix = mix, mixTo = night)
        }
    }
}
