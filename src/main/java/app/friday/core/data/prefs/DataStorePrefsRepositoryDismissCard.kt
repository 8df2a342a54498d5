/*
 * Returns a copy of prefs with the id added to dismissedCards.
 */
package app.friday.core.data.prefs

internal fun dismissCard(prefs: Prefs, id: String): Prefs =
    prefs.copy(dismissedCards = prefs.dismissedCards + id)
