/*
 * Holds fixed English strings for the morning gate, day notes and distracting-app settings; the
 * count helpers choose singular wording only when n is exactly 1.
 */
package app.friday.feature.settings

object YourDayCopy {
    const val GATE_SECTION = "Morning gate"
    const val GATE = "Lock distracting apps until I plan"
    const val GATE_SUMMARY = "From your first unlock after wake time"
    const val WAKE = "Wake time"
    const val WIND_DOWN = "Wind-down"

    const val NOTES = "How I like my day"
    const val NOTES_HINT = "Your hours and habits, e.g. Work 10–7 on weekdays. Gym after work. Deep work in the morning."
    const val NOTES_HELP = "F.R.I.D.A.Y. reads this when it plans your day."

    const val APPS = "Distracting apps"
    const val APPS_HELP = "These wait until you plan your day. Emergency unlock still works."
    const val SEARCH = "Search apps"
    const val NO_MATCH = "No apps match"
    const val NOT_SET = "Not set"

    /**
     * Builds on apps, so 1 gives "1 app locked until you plan" and 3 gives "3 apps locked until
     * you plan".
     */
    fun locked(n: Int): String = "${apps(n)} locked until you plan"
    fun distracting(n: Int): String = if (n == 1) "1 distracting app" else "$n distracting apps"
    fun apps(n: Int): String = if (n == 1) "1 app" else "$n apps"
}
