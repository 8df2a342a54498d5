package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Token overlay for the Hub screen: tile tokens, hub-light layers, and the
 * furniture prop palette with its dimmed variant. Every map defaults to empty.
 */
@Serializable
data class HubTokens(
    /** Per-tile tokens: `tiles[tileId][variant]`. */
    val tiles: Map<String, Map<String, HubTileTokens>> = emptyMap(),
    /** Per hub-light-part values: `light[preset][part]`. */
    val light: Map<String, Map<String, String>> = emptyMap(),
    /** Furniture-prop values, keyed by prop name. */
    val props: Map<String, String> = emptyMap(),
    /** Dimmed furniture-prop values, keyed by prop name. */
    val propsDim: Map<String, String> = emptyMap(),
) {
    /**
     * These lists give the key names for the maps above. The maps are not checked against them
     * here, so a map may lack some names or hold extra ones. DIM_PROPS is a subset of PROPS (14 of
     * 26 names), DIM_LIGHT_PARTS is LIGHT_PARTS without floor, and only morning and day have
     * dimmed layers. Companion values are not part of the serialized form.
     */
    companion object {
        /** The six tile ids. */
        val TILES: List<String> =
            listOf("chat", "todos", "goals", "focus", "screenTime", "notebook")

        /** The four hub-light presets. */
        val LIGHTS: List<String> = listOf("morning", "day", "evening", "night")

        /** The four parts of each light preset. */
        val LIGHT_PARTS: List<String> = listOf("sky", "floor", "wood", "woodDark")

        /** The two dark-line light parts. */
        val DARK_LIGHT_PARTS: List<String> = listOf("wall", "ink")

        /** The dimmed light layers. */
        val DIM_LIGHTS: List<String> = listOf("morningDim", "dayDim")

        /** The parts of each dimmed light layer. */
        val DIM_LIGHT_PARTS: List<String> = listOf("sky", "wood", "woodDark")

        /** The prop entries of the dimmed furniture palette. */
        val DIM_PROPS: List<String> = listOf(
            "bedRim", "bedInner", "bedFront", "blanketMorning", "blanketRest",
            "laptop", "laptopMark", "pot", "leaf", "sun", "mug", "paper", "line",
            "clockFace",
        )

        /** The furniture prop names. */
        val PROPS: List<String> = listOf(
            "bedRim", "bedInner", "bedFront", "blanketMorning", "blanketEvening",
            "blanketNight", "blanketRest", "laptop", "laptopMark", "pot",
            "leaf", "sun", "moon", "lampOn", "lampOff", "lampPole", "mug", "paper",
            "tick", "line", "clockFace", "clockInk",
            "confetti1", "confetti2", "confetti3", "confetti4",
        )
    }
}
