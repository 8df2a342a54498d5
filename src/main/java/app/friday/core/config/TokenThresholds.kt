package app.friday.core.config

import kotlinx.serialization.Serializable

/** Numeric token thresholds. */
@Serializable
data class TokenThresholds(
    val screenBudgetMin: Int = 240,
    val screenHotMin: Int = 180,
    val wordsPerRef: Int = 1,
)
