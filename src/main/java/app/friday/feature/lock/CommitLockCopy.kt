package app.friday.feature.lock

/** Every string the commit lock speaks. */
object CommitLockCopy {

    const val START_FOCUS = "Start focus"
    const val OPEN = "Open the app"
    const val CLOSE = "Close the app"
    const val MORE = "More ways"

    fun title(task: String): String = "$task time."

    fun nudgeSub(end: String): String = "You planned it till $end."

    fun strictSub(end: String): String = "Locked till $end. You chose Strict."

    /** The end time and the closing phrase are each kept whole, so a line never breaks inside them. */
    fun focusSub(end: String): String = "Until ${end.wholly()}. Focus on it ${WITH_ME.wholly()}"

    /**
     * Same whole-keeping as focusSub, so neither the end time nor the closing phrase splits across
     * lines.
     */
    fun strictFocusSub(end: String): String = "Locked till ${end.wholly()}. Focus on it ${WITH_ME.wholly()}"

    /**
     * Shared by both focus subtitles, which keep it on one line.
     */
    private const val WITH_ME = "with me?"

    /** No-break spaces keep the words together while the text around them can still wrap. */
    private fun String.wholly(): String = replace(' ', '\u00A0')

    fun tile(app: String, end: String): String = "$app. You planned this time till $end."
}
