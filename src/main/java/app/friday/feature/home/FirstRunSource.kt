package app.friday.feature.home

import app.friday.core.data.prefs.PrefsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Turns "is there a card to show, and which" into a [Flow] the screens can observe.
 *
 * The card is a function of three things: the device conditions (asked for again on [refresh]),
 * the stored [Prefs], and [signedIn]. Combining them in one place, then exposing the result of
 * [nextFirstRunCard], is the whole job.
 *
 * [signedIn] is a [Flow] rather than a snapshot, so a change in it updates the card without
 * waiting for the next [refresh].
 *
 * [Prefs]: app.friday.core.data.prefs.Prefs
 */
class FirstRunSource(
    private val prefs: PrefsRepository,
    signedIn: Flow<Boolean>,
    private val check: () -> FirstRunConditions,
) {
    /**
     * Null until the first refresh, which holds the card at null.
     */
    private val conditions = MutableStateFlow<FirstRunConditions?>(null)

    /**
     * Emits nothing until all three sources have emitted once. Repeated cards are dropped, so a
     * prefs write that leaves the card unchanged emits nothing.
     */
    val card: Flow<FirstRunCard?> =
        combine(conditions, prefs.prefs, signedIn) { c, p, s ->
            nextFirstRunCard(c, p, s)
        }.distinctUntilChanged()

    /** Re-asks the system for the current conditions. */
    fun refresh() {
        // Runs check on the caller's thread. An equal result is not re-emitted.
        conditions.value = check()
    }

    suspend fun dismiss(card: FirstRunCard) {
        prefs.dismissCard(card.id)
    }

    suspend fun saveName(name: String) {
        prefs.setName(name)
    }
}
