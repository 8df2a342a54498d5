package app.friday.core.config

/**
 * Loaded config plus the per-layer reports; [fellBack] is true when the
 * loader fell back.
 */
data class LoadResult(
    val config: FridayConfig,
    val reports: List<LayerReport>,
    val fellBack: Boolean,
)
