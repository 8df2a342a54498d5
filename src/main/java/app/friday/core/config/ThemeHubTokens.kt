/*
 * Serializable holder for scene tokens keyed by string and optional things tokens, which default
 * to an empty map and null when absent.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class ThemeHubTokens(
    val scenes: Map<String, HubSceneTokens> = emptyMap(),
    val things: HubThingsTokens? = null,
)
