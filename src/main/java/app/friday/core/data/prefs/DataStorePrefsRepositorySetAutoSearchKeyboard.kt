/*
 * Returns a copy of prefs with autoSearchKeyboard set to the given flag.
 */
package app.friday.core.data.prefs

internal fun setAutoSearchKeyboard(prefs: Prefs, enabled: Boolean): Prefs =
    prefs.copy(autoSearchKeyboard = enabled)
