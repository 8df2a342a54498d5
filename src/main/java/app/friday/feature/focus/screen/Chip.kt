package app.friday.feature.focus.screen

/** One of the pre-focus chips: its glyph, title, state, and the description
 *  shown beneath. */
data class Chip(
    val glyph: Glyph,
    val label: String,
    val state: ChipState,
    val description: String,
)
