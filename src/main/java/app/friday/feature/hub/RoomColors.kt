package app.friday.feature.hub

import androidx.compose.ui.graphics.Color

/**
 * The room's palette for one theme and light, as [roomColorsOf] resolves it: the wall, sky,
 * floor, wood and ink, the named props, and whether the things layer is dimmed (evening, night
 * or a dim day), in which case things take their dim colours.
 */
class RoomColors(
    val wall: Color,
    val sky: Color,
    val floor: Color,
    val wood: Color,
    val woodDark: Color,
    val ink: Color,
    private val props: Map<String, Color>,
    val thingsDim: Boolean,
    private val dimProps: Map<String, Color>,
    private val pot: Color?,
) {
    /** A named prop; one the theme leaves out shows as magenta, like an unparseable one. */
    fun prop(id: String): Color = props[id] ?: Color.Magenta

    /** A colour of the things layer: its dim variant while the things are dimmed, else the prop. */
    fun thing(id: String): Color = dimProps[id]?.takeIf { thingsDim } ?: prop(id)

    /** The colour a goal thing takes when its own colour does not parse: the plain pot. */
    fun goalFallback(): Color = pot ?: prop("pot")
}
