package app.friday.core.blocker

/**
 * Remembers the app last covered by a system permission prompt, so the prompt
 * can be read as that app while it stays on screen.
 */
class DialogCover(private val windowMs: Long = DIALOG_AFTER_COVER_MS) {

    private var last: String? = null
    private var at = 0L

    fun covered(pkg: String, elapsedMs: Long) {
        last = pkg
        at = elapsedMs
    }

    /**
     * The package a permission prompt is read as belonging to, or `null`.
     * Any other window returns `null` and drops the remembered package unless
     * it is that package itself. [locked] is asked only for a prompt within
     * [windowMs] of the cover.
     */
    fun behind(window: String, elapsedMs: Long, locked: (String) -> Boolean): String? {
        // Any non-prompt window ends the cover, except the covered app's own window, so returning
        // to that app keeps the memory.
        if (window !in PERMISSION_DIALOGS) {
            if (window != last) last = null
            return null
        }
        val behind = last ?: return null
        // Attributed only strictly inside the window: covered at 10_000 with the default 30_000
        // gives a package up to 39_999 and null from 40_000.
        return behind.takeIf { elapsedMs - at < windowMs && locked(behind) }
    }

    companion object {
        /** How long after a cover a permission prompt is still attributed to the covered app. */
        const val DIALOG_AFTER_COVER_MS = 30_000L

        /** Packages that show system permission dialogs. */
        val PERMISSION_DIALOGS = setOf(
            "com.android.permissioncontroller",
            "com.google.android.permissioncontroller",
        )
    }
}
