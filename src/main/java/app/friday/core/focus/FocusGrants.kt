package app.friday.core.focus

/** Which of the switches Friday has been granted. */
data class FocusGrants(
    val apps: Boolean,
    val notifications: Boolean,
    val calls: Boolean
) {
    /**
     * Exhaustive over FocusSwitch like FocusChoice.of; a new switch must be mapped in both.
     */
    fun of(switch: FocusSwitch) = when (switch) {
        FocusSwitch.Apps -> apps
        FocusSwitch.Notifications -> notifications
        FocusSwitch.Calls -> calls
    }
}
