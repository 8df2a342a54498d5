package app.friday.core.launcher

/** Sort order of each kind of app action. */
object ActionOrder {
    /**
     * Spaced by 100 so other orders can fall between these kinds.
     */
    const val SHORTCUT = 0
    const val FAVOURITE = 100
    const val APP_INFO = 200
}
