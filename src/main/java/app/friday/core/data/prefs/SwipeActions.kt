package app.friday.core.data.prefs

/**
 * The swipe-action vocabulary. [CAMERA] and [PHONE] are built-in actions;
 * any other action launches a user-picked app, built with [app].
 *
 * Plain constants, not an enum: the stored value is an open string (it may
 * carry a package name).
 */
object SwipeActions {
    /**
     * Built-in values must never start with "pkg:", or packageOf would treat them as app launches.
     */
    const val CAMERA = "camera"
    /**
     * These strings are stored, so changing one stops earlier saved actions from matching.
     */
    const val PHONE = "phone"

    /** Stored-value prefix for a launch-an-installed-app action; the rest is the package. */
    private const val PACKAGE_PREFIX = "pkg:"

    /** Build the stored action for launching [packageName]. */
    fun app(packageName: String): String = PACKAGE_PREFIX + packageName

    /** The target package if [action] launches an installed app, else null (CAMERA/PHONE). */
    fun packageOf(action: String): String? =
        if (action.startsWith(PACKAGE_PREFIX)) action.removePrefix(PACKAGE_PREFIX) else null
}
