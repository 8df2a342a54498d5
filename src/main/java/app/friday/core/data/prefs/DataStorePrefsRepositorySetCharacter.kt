/*
 * Returns a copy of prefs with character set to the given id, unchecked.
 */
package app.friday.core.data.prefs

internal fun setCharacter(prefs: Prefs, id: String): Prefs =
    prefs.copy(character = id)
