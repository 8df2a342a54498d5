package app.friday.core.config

import kotlinx.serialization.Serializable

// Alpha values per token; fields missing from serialized input take these defaults.
@Serializable
data class FocusAlphaTokens(
    val hint: Double = 0.745,
    val rule: Double = 0.824,
    val unit: Double = 0.863,
    val quiet: Double = 0.667,
    val underline: Double = 0.667,
    val blank: Double = 0.51,
    val edge: Double = 0.22,
    val chipEdge: Double = 0.588,
    val veil: Double = 0.47,
    val scrim: Double = 0.63,
    val keyField: Double = 0.14,
)
