package app.friday.feature.settings

import app.friday.core.data.prefs.FocusLevel

/** Stores [level] as the current [FocusLevel]. */
internal suspend fun SettingsDeps.applyFocusLevel(level: FocusLevel) {
    // Suspends for the whole store call, so callers need a coroutine.
    prefs.setFocusLevel(level)
}
