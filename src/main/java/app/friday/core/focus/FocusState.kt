package app.friday.core.focus

// What the focus controller shows.
data class FocusState(
    val running: FocusSession? = null,
    val switches: Map<FocusSwitch, SwitchState> = emptyMap(),
    val leftMs: Long = 0L,
    val emergencyLeft: Int = 0,
    val emergencyOpen: Boolean = false,
    // The session that just ended.
    val finished: FocusSession? = null,
    val callsStillOn: Boolean = false,
    val setup: FocusOrigin? = null,
    val held: Boolean = false,
)
