package app.friday

import app.friday.core.config.ThemeId

/**
 * Resolves the fallback chain anew on every invoke, so later theme changes are seen.
 */
internal class LatestShownThemeId(
    private val activity: MainActivity,
) : () -> ThemeId {

    // Falls back from the last shown theme to the latest look's theme, then to the plain one.
    private fun latestShownId(): ThemeId =
        activity.themes.latestShown ?:
        activity.themes.latest?.shown ?:
        ThemeId.plain

    override fun invoke() = latestShownId()
}
