package app.friday.feature.home

import androidx.compose.runtime.Immutable

/** The screen time tile: minutes today, or the set-up card before any setup. */
@Immutable data class ScreenTile(
    val minutes: Int,
    val setUp: Boolean,
    /** Set-up only: why it can't be set up yet rather than not set up — the
     * card shows the reason instead of a button that can't work. */
    val lockedNote: String? = null,
)
