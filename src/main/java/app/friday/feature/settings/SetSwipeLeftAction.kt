/*
 * Calls deps.prefs only for a non-null action; null makes this a no-op returning null.
 */
package app.friday.feature.settings

suspend fun setSwipeLeftAction(deps: SettingsDeps, action: String?) = action?.let { deps.prefs.setSwipeLeftAction(it) }
