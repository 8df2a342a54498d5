/*
 * Fills wake, wind-down and notes from the defaults only where they are still null, trims default
 * notes and caps them at 500 characters, and always sets the owner.
 */
package app.friday.core.data.prefs

internal fun adoptDay(
    prefs: Prefs,
    defaultWake: String?,
    defaultWindDown: String?,
    defaultNotes: String?,
    owner: Long,
): Prefs =
    prefs.copy(
        wake = prefs.wake ?: defaultWake,
        windDown = prefs.windDown ?: defaultWindDown,
        dayNotes = prefs.dayNotes ?: defaultNotes?.trim()?.take(500)?.takeIf { it.isNotEmpty() },
        dayOwner = owner,
    )
