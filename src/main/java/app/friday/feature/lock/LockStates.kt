package app.friday.feature.lock

import androidx.compose.runtime.MutableState

import app.friday.domain.plan.SkipStatus

// The lock page's state writes, one per flag, so the grant and open flows read as the steps they
// take rather than as bare assignments.

/** True while an emergency hold's grant is in flight. */
internal fun setGranting(granting: MutableState<Boolean>, value: Boolean) {
    granting.value = value
}

/** Opens or closes the emergency sheet. */
internal fun setSheetOpen(sheet: MutableState<Boolean>, open: Boolean) {
    sheet.value = open
}

/** Puts a line in the character's speech bubble; an empty line hides it. */
internal fun setBubble(bubble: MutableState<String>, line: String) {
    bubble.value = line
}

/** Starts or ends the character's hop off the tile. */
internal fun setHopping(hopping: MutableState<Boolean>, value: Boolean) {
    hopping.value = value
}

/** Shows the tile in colour once a pass frees the app. */
internal fun setFreed(freed: MutableState<Boolean>, value: Boolean) {
    freed.value = value
}

/** True while the blocked app is being opened. */
internal fun setOpening(opening: MutableState<Boolean>, value: Boolean) {
    opening.value = value
}

/** Hands the fetched skip status to the plan ways. */
internal fun storeSkipStatus(store: (SkipStatus) -> Unit, status: SkipStatus) {
    store(status)
}

/** Switches the plan ways to the offline reason picker. */
internal fun setOffline(offline: (Boolean) -> Unit, value: Boolean) {
    offline(value)
}
