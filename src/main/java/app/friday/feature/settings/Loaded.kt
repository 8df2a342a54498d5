package app.friday.feature.settings

import app.friday.core.data.prefs.Prefs

/** The prefs, account and notebook state the settings pane needs, held together. */
private class Loaded(val prefs: Prefs, val account: AccountState, val notebookOn: Boolean)
