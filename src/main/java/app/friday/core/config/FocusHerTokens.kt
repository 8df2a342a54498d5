/*
 * Groups serializable size, pivot, light and shadow values, each with a default that applies when
 * decoded data omits the field.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class FocusHerTokens(
    val widthDp: Double = 165.0,
    val aspect: Double = 0.85253,
    val pivot: List<Double> = listOf(0.7918, 0.86876),
    val light: Map<String, List<Double>> = mapOf(
        "day" to listOf(1.018, 0.977, 0.9238),
        "night" to listOf(0.7297, 0.7807, 0.8721),
    ),
    val shadow: FocusShadowTokens = FocusShadowTokens(),
)
