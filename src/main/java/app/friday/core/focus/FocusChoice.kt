package app.friday.core.focus

/** Which switches are chosen. All default on. */
data class FocusChoice(
    val apps: Boolean = true,
    val notifications: Boolean = true,
    val calls: Boolean = true
) {
    /**
     * The when has no else branch, so adding a FocusSwitch fails to compile until it is mapped
     * here.
     */
    fun of(switch: FocusSwitch) = when (switch) {
        FocusSwitch.Apps -> apps
        FocusSwitch.Notifications -> notifications
        FocusSwitch.Calls -> calls
    }
}
