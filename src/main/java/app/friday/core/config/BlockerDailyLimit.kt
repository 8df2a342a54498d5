/*
 * Holds serializable daily-limit settings: minute and open-count option lists with their defaults,
 * plus a ratio.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills in any missing key.
 */
@Serializable
data class BlockerDailyLimit(
    val timeLadderMin: List<Int> = listOf(5, 10, 15, 20, 25, 30, 40, 45, 50, 60, 75, 90, 120, 150, 180, 240),
    val timeQuickMin:  List<Int> = listOf(15, 30, 45, 60),
    val timeDefaultMin: Int = 30,
    val opensLadder:   List<Int> = listOf(1, 2, 3, 5, 8, 10, 15, 20, 30, 50),
    val opensDefault:  Int = 10,
    val warnRatio: Double = 0.8,
)
