package app.friday.core.launcher

/** An action offered for an app. */
data class AppAction(
    val id: String,
    val label: String,
    val order: Int,
    val enabled: Boolean = true,
    /** Runs the action. */
    val run: suspend () -> Boolean,
)
