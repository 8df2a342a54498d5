package app.friday.feature.home

import androidx.compose.runtime.Immutable
import app.friday.core.usage.UsageAccessState
import app.friday.core.usage.UsageSnapshot

/** The screen time tile: minutes today, or the set-up card before any setup. */
@Immutable data class ScreenTile(
    val minutes: Int,
    val setUp: Boolean,
    /** Set-up only: why it can't be set up yet rather than not set up — the
     * card shows the reason instead of a button that can't work. */
    val lockedNote: String? = null,
)

/**
 * The tile for a usage snapshot: today's minutes, or the set-up card while Usage Access is off. A
 * fake-data [minutesOverride] stands in for the real minutes and always shows as minutes.
 */
internal fun screenTileOf(usage: UsageSnapshot, minutesOverride: Int?): ScreenTile = ScreenTile(
    minutes = minutesOverride ?: usage.today.totalMinutes,
    setUp = minutesOverride == null && usage.access == UsageAccessState.Missing,
)
