package app.friday.nav

import app.friday.feature.home.SettingsWayIn
import app.friday.feature.settings.SettingsSection
import app.friday.feature.talk.FirstRunRow

/// Formats a settings destination as a single `|`-separated line:
/// section id, row anchor, setup flag and focus flag.
fun Destination.Settings.saved(): String =
    "Settings:${section.orEmpty()}|${row.orEmpty()}|$setup|$forFocus"

/**
 * Index of the focus flag, the fourth segment written by saved().
 */
private const val FOR_FOCUS = 3

/**
 * Parses a `|`-separated settings line into its destination; empty segments become null.
 */
fun settingsOf(saved: String): Destination.Settings {
    // split keeps empty segments, so "a||true|false" still yields four parts; a shorter line
    // leaves later parts missing.
    val parts = saved.split('|')
    // Flags are true only for the exact text "true"; a missing or other segment reads as false.
    return Destination.Settings(
        section = parts.getOrNull(0)?.takeIf { it.isNotEmpty() },
        row = parts.getOrNull(1)?.takeIf { it.isNotEmpty() },
        setup = parts.getOrNull(2) == "true",
        forFocus = parts.getOrNull(FOR_FOCUS) == "true",
    )
}

/**
 * A first-run row maps to the settings section that owns it, anchored at that row.
 */
fun settingsFor(row: FirstRunRow?): Destination.Settings = when (row) {
    null -> Destination.Settings(section = SettingsSection.Day.id)
    FirstRunRow.Wake -> Destination.Settings(section = SettingsSection.Day.id, row = "wake")
    FirstRunRow.WindDown -> Destination.Settings(section = SettingsSection.Day.id, row = "wind_down")
    FirstRunRow.Notes -> Destination.Settings(section = SettingsSection.Day.id, row = "day_notes")
    // Apps is the only first-run row outside the Day section.
    FirstRunRow.Apps -> Destination.Settings(
        section = SettingsSection.Locks.id,
        row = "distracting_apps",
    )
}

/**
 * Where a settings visit lands for each way in.
 */
fun settingsVisit(way: SettingsWayIn): Destination.Settings = when (way) {
    // No section, so the visit opens at the top level.
    SettingsWayIn.Top -> Destination.Settings()
    SettingsWayIn.SignIn -> Destination.Settings(section = SettingsSection.You.id)
}
