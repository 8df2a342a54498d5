package app.friday.feature.settings

/** The app version name and code. */
data class AppVersion(val name: String, val code: Long)
