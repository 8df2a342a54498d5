package app.friday.feature.tasks

/**
 * Timing source for toasts: given the requested hold and whether the
 * toast carries an action, returns how long to hold it.
 */
fun interface ToastTimeout {
    /**
     * Both baseMs and the returned hold are measured in milliseconds.
     */
    fun holdMs(baseMs: Long, hasAction: Boolean): Long
}
