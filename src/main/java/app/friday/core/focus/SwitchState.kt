package app.friday.core.focus

/**
 * The state of one switch: either it is on, or the reason it can't be shut off.
 */
data class SwitchState(
    val off: SwitchOff? = null,
) {
    /** True while no reason keeps the switch from being shut off. */
    val on: Boolean get() = off == null
}
