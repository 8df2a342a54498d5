/*
 * Forwards the nullable value to deps.prefs; null is passed on, not dropped.
 */
package app.friday.feature.settings

suspend fun setUse24Hour(deps: SettingsDeps, value: Boolean?) = deps.prefs.setUse24Hour(value)
