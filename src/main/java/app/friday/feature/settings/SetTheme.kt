/*
 * Forwards the theme id to deps.prefs unchanged, suspending until it returns.
 */
package app.friday.feature.settings

suspend fun setTheme(deps: SettingsDeps, id: String) = deps.prefs.setTheme(id)
