package app.friday.domain.blocker

/**
 * Turns window events into foreground package changes. [onWindow] returns the package that just came
 * to the foreground, or null when the event is ignored or repeats the last package.
 */
class ForegroundFilter(
    // This app's own package.
    private val selfPackage: String,
    // The package currently known to be in the foreground; null when unknown.
    private val knownForeground: () -> String? = { null },
) {
    private var lastPackage: String? = null

    fun reset() {
        // After a reset, the next accepted window is reported even if it repeats the earlier
        // package.
        lastPackage = null
    }

    fun onWindow(
        packageName: String?,
        className: String?,
        ruledPackages: Set<String>,
        enabledImePackages: Set<String>,
        isActivity: (String, String) -> Boolean,
    ): String? {
        // This is checked first, so this app's own window is never returned, whatever its class.
        if (packageName == selfPackage) {
            // Remember our own window so the next app window counts as a change.
            lastPackage = selfPackage
            return null
        }
        return when {
            packageName.isNullOrBlank() -> null
            // Quick settings and the notification shade.
            packageName == SYSTEM_UI -> null
            // Soft keyboards are not a foreground change.
            packageName in enabledImePackages -> null
            // Only ruled packages or real activities count.
            packageName !in ruledPackages && (className == null || !isActivity(packageName, className)) -> null
            // A repeat of the last package only counts again when this app is known to be in front.
            packageName == lastPackage && knownForeground() != selfPackage -> null
            else -> {
                // Only accepted packages update lastPackage. Ignored events such as the keyboard
                // or shade leave it unchanged, so going back to the same app isn't reported again.
                lastPackage = packageName
                packageName
            }
        }
    }

    private companion object {
        const val SYSTEM_UI = "com.android.systemui"
    }
}
