/*
 * Prefs-to-Prefs suspend transform that passes only the show-status-bar flag to copy.
 */
package app.friday.core.data.prefs

/** Set the show-status-bar preference. */
internal class SetShowStatusBarTransform(
    private val show: Boolean,
) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(showStatusBar = show)
}
