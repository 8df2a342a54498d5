package app.friday.feature.lock

/**
 * Copy for the plan lock shown above the buttons. Pure -- the composable and tests share one
 * source of truth.
 */
internal object PlanLockCopy {
    /** The title, naming the opening app. */
    fun title(app: String): String = "Plan first. Then $app."

    /** The subline: drafting state, or the yesterday-first nudge when that applies. */
    fun sub(drafting: Boolean, yesterdayFirst: Boolean = false): String =
        when {
            // Order matters: the yesterday-first nudge wins even while drafting, and drafting wins
            // over the drafted line.
            yesterdayFirst -> YESTERDAY_FIRST
            drafting -> "Drafting your day…"
            else -> "Your day's drafted. Two taps."
        }

    const val PLAN_NOW = "Plan now"

    // Offline copy.
    const val OFFLINE_TITLE = "Skip today"
    const val OFFLINE_SUB = "No connection. This works offline; I'll send it later."
    const val WORKS_OFFLINE = "Works offline"

    const val NOT_TODAY = "Not today"
    const val AFTER_FOCUS = "Plan your day after focus."
    const val COUNTS_NOW = "counts now"

    /** Subline when yesterday has to be planned first. */
    const val YESTERDAY_FIRST = "Yesterday first. Then your plan."
}
