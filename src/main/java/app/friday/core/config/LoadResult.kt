package app.friday.core.config

/**
 * Loaded config plus the per-layer reports; [usedEmergency] is true when the
 * loader fell back.
 */
data class LoadResult(
    val config: FridayConfig,
    val layers: List<LayerReport>,
    val usedEmergency: Boolean,
)
