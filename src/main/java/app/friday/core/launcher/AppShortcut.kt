package app.friday.core.launcher

/**
 * A per-app shortcut published for a launchable app, identified by
 * ([packageName], [userSerial], [id]).
 */
data class AppShortcut(
    /** The shortcut id the publishing app chose. */
    val id: String,
    /** The package that published it. */
    val packageName: String,
    /** The user it is registered for. */
    val userSerial: Long,
    /** The destination's name. */
    val label: String,
)
