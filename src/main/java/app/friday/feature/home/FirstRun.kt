package app.friday.feature.home

import app.friday.core.data.prefs.Prefs

/**
 * The one card the home blade should show, or `null` when nothing is owed.
 *
 * Pure: it reads only the facts passed in, so it can be tested without a device.
 *
 * Returns the *first* undismissed card in [FirstRunCard]'s order whose condition still holds.
 */
fun nextFirstRunCard(
    conditions: FirstRunConditions?,
    prefs: Prefs,
    signedIn: Boolean,
): FirstRunCard? {
    // Until the condition check has run we do not know, so we show nothing rather than flash a
    // card the user may not need.
    if (conditions == null) return null

    // Enum order decides. If the app is not the default home and no name is set, DefaultHome shows
    // and Name waits.
    return FirstRunCard.entries.firstOrNull { card ->
        card.id !in prefs.dismissedCards &&
            when (card) {
                FirstRunCard.DefaultHome -> !conditions.isDefaultHome
                FirstRunCard.UsageAccess -> !conditions.usageGranted
                // An empty saved name counts as set; only null keeps this card owed.
                FirstRunCard.Name -> prefs.name == null
                FirstRunCard.SignIn -> !signedIn
            }
    }
}
