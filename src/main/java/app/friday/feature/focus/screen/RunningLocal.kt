package app.friday.feature.focus.screen

/**
 * Screen-local state kept beside the engine's screen model: the current peek, the hold amount and
 * whether the apps page is open.
 */
data class RunningLocal(
    val peek: Peek? = null,
    val hold: Float = 0f,
    val appsOpen: Boolean = false
)
