/*
 * Forwards the id to deps.prefs; a null id is passed on, not skipped.
 */
package app.friday.feature.settings

suspend fun setMoodOverride(deps: SettingsDeps, id: String?) = deps.prefs.setMoodOverride(id)
