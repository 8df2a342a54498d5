package app.friday.core.blocker

import app.friday.core.config.ColorRole

/// Color roles for the overlay's Home pill, taken from the sheet palette.
internal object OverlayPillColors {
    /**
     * The outline uses the muted sheet role, not a separate outline role.
     */
    val surface: ColorRole = ColorRole.Sheet
    val ink: ColorRole = ColorRole.SheetInk
    val outline: ColorRole = ColorRole.SheetMuted
}
