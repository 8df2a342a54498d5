/*
 * Trims the notes and caps them at 500 characters; null or blank input is stored as null.
 */
package app.friday.core.data.prefs

internal fun setDayNotes(prefs: Prefs, text: String?): Prefs {
    val clean = text?.trim()?.take(500)?.takeIf { it.isNotEmpty() }
    return prefs.copy(dayNotes = clean)
}
