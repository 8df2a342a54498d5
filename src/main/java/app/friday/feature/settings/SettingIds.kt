/*
 * Holds one string id for each settings row. Each id serves as the list item key, the search
 * result and the scroll target, so changing a value changes all three at once. Ids must stay
 * unique across every section.
 */
package app.friday.feature.settings

/** Each settings row's stable id, shared between the list item key, the search result and the scroll target. */
object SettingIds {
    const val DEFAULT_HOME = "default_home"
    const val USAGE_ACCESS = "usage_access"
    /**
     * This row is composed only while the blocker is paused, so scrolling to it can find nothing.
     */
    const val BACKGROUND = "background"

    const val WAKE = "wake"
    const val FOCUS = "focus"

    const val DAY_NOTES = "day_notes"
    const val MOOD = "mood"

    const val THEME = "theme"
    const val STATUS_BAR = "status_bar"
    const val TIME_FORMAT = "time_format"
    const val NOTIFICATION_DOTS = "notification_dots"
    const val AUTO_KEYBOARD = "auto_keyboard"

    const val DOUBLE_TAP_LOCK = "double_tap_lock"
    const val AUTO_LAUNCH = "auto_launch"

    const val SWIPE_LEFT = "swipe_left"
    const val SWIPE_RIGHT = "swipe_right"

    const val DISTRACTING_APPS = "distracting_apps"

    const val MORNING_GATE = "morning_gate"

    const val WIND_DOWN = "wind_down"

    const val OUTSIDE_LOCKS = "outside_locks"

    const val DEBUG = "debug"

    const val NAME = "name"

    const val ACCOUNT = "account"
    /**
     * Kept separate from ACCOUNT, so the two rows can be found and scrolled to separately.
     */
    const val SIGN_IN = "sign_in"

    const val VERSION = "version"
    const val LICENCES = "licences"

    const val WHAT_CAN_SEE = "what_can_see"

    const val KNOWN_LIMITS = "known_limits"
}
