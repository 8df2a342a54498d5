package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Home-screen theme tokens.
 */
@Serializable
data class ThemeHomeTokens(
    val ridge: Double? = null,
    val perchX: Double? = null,
    val groundFrom: Double? = null,
    val blades: BladesTokens? = null,
    val scenes: Map<String, HomeSceneTokens> = emptyMap(),
)
