package app.friday.core.focus

/**
 * Why a switch can't be shut off right now.
 */
enum class SwitchOff {
    /**
     * A switch is on only when SwitchState carries none of these.
     */
    NotChosen,

    NoGrant,

    GrantLost,

    Failed,
}
