package app.friday.core.config

/** The outcome of a single config layer. */
data class LayerReport(val layer: ConfigLayer, val outcome: LayerOutcome)
