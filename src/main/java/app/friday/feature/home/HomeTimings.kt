package app.friday.feature.home

/**
 * Home's timing constants: the "finger resting" delay of any long-press.
 */
object HomeTimings {
    /** How long a press rests before its long-press fires. */
    const val LONG_PRESS_MS = 480L
}
