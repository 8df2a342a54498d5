package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The Focus world's color core — the parameters that set its painted tones.
 */
@Serializable
data class FocusColorTokens(
    val ink: String = "#ECE6DA",
    val accent: String = "#E2D66C",
    val muted: String = "#A9B8AA",
    val moss: String = "#183227",
    val chipOn: String = "#3A5044",
    val field: String = "#2D4439",
    val line: String = "#31483C",
    val veil: String = "#06100A",
    val keys: String = "#1C221F",
    val key: String = "#404A44",
    val preset: String = "#38423C",
    val mote: String = "#FFECAA",
    val firefly: String = "#CFF29A",
)
