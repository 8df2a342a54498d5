package app.friday.core.focus

/**
 * Schedules the checks Focus needs and tells it when the screen comes on.
 */
interface FocusClock {
    /** Starts scheduling; [onCheck] is called when a check is due. */
    fun start(onCheck: () -> Unit)

    /**
     * Counterpart of start; ends the scheduling that start began.
     */
    fun stop()

    /** Calls [onScreenOn] when the screen comes on; null stops watching. */
    fun watchScreenOn(onScreenOn: (() -> Unit)?)
}
