/*
 * Forwards the enabled flag to deps.prefs, suspending until that call returns.
 */
package app.friday.feature.settings

suspend fun setAutoSearchKeyboard(deps: SettingsDeps, enabled: Boolean) = deps.prefs.setAutoSearchKeyboard(enabled)
