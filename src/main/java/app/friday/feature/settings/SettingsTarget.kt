package app.friday.feature.settings

/** Where to open the settings sheet: a section and, within it, a row. */
data class SettingsTarget(val section: SettingsSection? = null, val row: String? = null)
