/*
 * Same null rule: a null action skips deps.prefs entirely and yields null.
 */
package app.friday.feature.settings

suspend fun setSwipeRightAction(deps: SettingsDeps, action: String?) = action?.let { deps.prefs.setSwipeRightAction(it) }
