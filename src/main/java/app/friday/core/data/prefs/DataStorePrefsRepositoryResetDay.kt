/*
 * Returns a copy with wake, wind-down, notes, daySent and owner set to null.
 */
package app.friday.core.data.prefs

internal fun resetDay(prefs: Prefs): Prefs =
    prefs.copy(
        windDown = null,
        wake = null,
        dayNotes = null,
        daySent = null,
        dayOwner = null,
    )
