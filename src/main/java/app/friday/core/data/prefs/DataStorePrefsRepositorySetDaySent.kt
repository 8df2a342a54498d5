/*
 * Returns a copy of prefs with daySent set to the value as given, so null clears it.
 */
package app.friday.core.data.prefs

internal fun setDaySent(prefs: Prefs, value: String?): Prefs =
    prefs.copy(daySent = value)
