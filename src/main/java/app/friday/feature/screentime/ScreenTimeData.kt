/*
 * Bundles one usage snapshot with app labels, per-app restrictions, blocker state and display
 * preferences into a single immutable value that the screen time feature reads from.
 */
package app.friday.feature.screentime

import app.friday.core.blocker.BlockerSnapshot
import app.friday.core.config.BlockerConfig
import app.friday.core.model.AppRestriction
import app.friday.core.usage.UsageSnapshot
import java.time.Instant
import java.time.ZoneId

/**
 * Only snapshot is required; every other property has a default, so now stays at Instant.EPOCH
 * unless the caller supplies it.
 */
data class ScreenTimeData(
    val snapshot: UsageSnapshot,
    val labels: Map<String, String> = emptyMap(),
    val now: Instant = Instant.EPOCH,
    val zone: ZoneId = ZoneId.systemDefault(),
    val restrictions: Map<String, AppRestriction> = emptyMap(),
    val blocking: BlockerSnapshot = BlockerSnapshot(),
    val blockable: Set<String> = emptySet(),
    val blockerConfig: BlockerConfig = BlockerConfig(),
    val use24Hour: Boolean = true,
    val calendarStartMinutes: List<Int> = emptyList(),
    val setupCardVisible: Boolean = false,
)
