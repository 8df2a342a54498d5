/*
 * Forwards the show flag to deps.prefs, suspending until that call completes.
 */
package app.friday.feature.settings

suspend fun setShowStatusBar(deps: SettingsDeps, show: Boolean) = deps.prefs.setShowStatusBar(show)
