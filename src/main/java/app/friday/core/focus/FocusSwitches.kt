package app.friday.core.focus

import kotlinx.coroutines.flow.Flow

// The app layer's view of what the system allows.
interface FocusSwitches {
    val grants: Flow<FocusGrants>

    /**
     * Non-suspending, so it can be read outside a coroutine, unlike collecting `grants`.
     */
    fun grantsNow(): FocusGrants

    // Silences notifications until `untilElapsedMs`, letting `allowed` through;
    // `fresh` marks a new session.
    fun holdNotifications(untilElapsedMs: Long, allowed: Set<String>, fresh: Boolean)

    fun stopNotifications(close: Boolean)

    fun callsOff(): Boolean

    fun callsOn(): Boolean
}
