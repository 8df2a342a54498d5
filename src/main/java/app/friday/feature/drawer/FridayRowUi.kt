package app.friday.feature.drawer

/**
 * What the Friday chip row shows: whether the user is signed in, and
 * whether the chat and focus chips are available.
 */
data class FridayRowUi(val signedIn: Boolean, val chat: Boolean = false, val focus: Boolean = false) {
    /**
     * Signed out leaves both chips off through the defaults.
     */
    companion object { val signedOut = FridayRowUi(signedIn = false) }
}
