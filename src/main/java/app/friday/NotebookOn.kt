package app.friday

import app.friday.core.data.prefs.Prefs

// True when the notebook pref is on or faked.
internal suspend fun notebookOnOrFake(prefs: Prefs, fake: Boolean): Boolean =
    prefs.notebookOn || fake
