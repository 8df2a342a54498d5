/*
 * Launchable app identified by its key, with a display label and profile flags.
 */
package app.friday.core.model

data class LaunchableApp(
    val key: AppKey,
    val label: String,
    val isWorkProfile: Boolean = false,
    val isQuietModeProfile: Boolean = false,
) {
    val packageName: String get() = key.packageName
}
