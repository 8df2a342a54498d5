package app.friday.core.garden

import androidx.compose.ui.graphics.Color

/**
 * Colours for drawing things, with the light applied to each base colour.
 */
class ThingColours private constructor(
    val stem: Color,
    val ring: Color,
    val pencil: Color,
    val light: KitLight?,
) {

    /** The thing's goal colour, under the light. */
    fun goal(thing: RoomThing): Color = (goalColour(thing) ?: Fallback).let { light?.apply(it) ?: it }

    /** The same colour, unlit. */
    fun goalUnlit(thing: RoomThing): Color = goalColour(thing) ?: Fallback

    companion object {

        /**
         * Stem, ring and pencil are lit once here, so drawing needs no per-call light; goal
         * colours are lit on each call because they differ per thing.
         */
        fun of(light: KitLight?): ThingColours = ThingColours(
            stem = light?.apply(Stem) ?: Stem,
            ring = light?.apply(Ring) ?: Ring,
            pencil = light?.apply(Pencil) ?: Pencil,
            light = light,
        )

        private val Stem = Color(0xFF55822F)
        private val Ring = Color(0xFFFFFFFF)
        private val Pencil = Color(0xFF5A4630)

        /**
         * Stands in for any thing without a goal colour, in both lit and unlit forms.
         */
        private val Fallback = Color(0xFFC0673A)
    }
}
