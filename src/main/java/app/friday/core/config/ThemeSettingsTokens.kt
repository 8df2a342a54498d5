/*
 * Holds seven optional string values that kotlinx.serialization reads and writes as one object.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding accepts input missing any or all keys.
 */
@Serializable
data class ThemeSettingsTokens(
    val bg: String? = null,
    val button: String? = null,
    val summary: String? = null,
    val line: String? = null,
    val edge: String? = null,
    val field: String? = null,
    val flash: String? = null,
)
