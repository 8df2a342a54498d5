package app.friday.feature.focus.screen

/**
 * A row [index] to resolve to (null when there is none), and whether the move also comes back.
 */
data class GrantStack(
    val index: Int?,
    val comeBack: Boolean,
)
