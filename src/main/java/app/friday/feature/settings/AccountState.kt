package app.friday.feature.settings

/** The signed-in account this device may show in settings. */
sealed interface AccountState {
    /**
     * The state when no account is signed in on this device.
     */
    data object SignedOut : AccountState

    /** @param label human-readable account identity, if any. */
    data class SignedIn(val label: String?) : AccountState
}
