/*
 * Holds boolean flags for settings visibility; defaults say preferences are loaded and account
 * known, every other flag off.
 */
package app.friday.feature.settings

data class SettingsVisibility(
    val prefsLoaded: Boolean = true,
    val accountKnown: Boolean = true,
    val signedIn: Boolean = false,
    val notebookOn: Boolean = false,
    val blocking: Boolean = false,
    val distracting: Boolean = false,
    val blockerPaused: Boolean = false,
    val debug: Boolean = false,
)
