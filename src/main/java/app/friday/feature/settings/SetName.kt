/*
 * Forwards the name to deps.prefs unchanged, with no trimming or empty check here.
 */
package app.friday.feature.settings

suspend fun setName(deps: SettingsDeps, name: String) = deps.prefs.setName(name)
