package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Things are a flat kit-id → color map.
 */
@Serializable
data class HubThingsTokens(
    val kit: Map<String, String> = emptyMap(),
    val nightMix: String? = null,
    val spots: HubSpotsTokens? = null,
    /** Keep Clear kit overrides, kept next to `spots`. */
    val keepClear: KeepClearTokens? = null,
) {
    /**
     * The kit map's keys are not checked against this list, so a map may hold other ids.
     */
    companion object {
        /** The known kit ids. */
        val KIT = listOf(
            "pot", "leaf", "jar", "marble", "lid", "paper", "flower", "star",
        )
    }
}
