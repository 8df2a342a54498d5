/*
 * Passes the delay value unchanged to deps.prefs; no range check happens here.
 */
package app.friday.feature.settings

suspend fun setAutoLaunchDelayMs(deps: SettingsDeps, delay: Int) = deps.prefs.setAutoLaunchDelayMs(delay)
