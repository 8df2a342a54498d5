/*
 * Forwards the enabled flag to deps.prefs and returns whatever that call returns.
 */
package app.friday.feature.settings

suspend fun setDoubleTapLock(deps: SettingsDeps, enabled: Boolean) = deps.prefs.setDoubleTapLock(enabled)
