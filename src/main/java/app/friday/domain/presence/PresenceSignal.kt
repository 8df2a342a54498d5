package app.friday.domain.presence

/**
 * An observed, keyed value that drives reactive rules. Used uniformly for levels
 * ([value] is a count) and plain booleans ([value] = 1).
 */
data class PresenceSignal(
    val key: String,
    val value: Int = 1,
)
