package app.friday.core.auth

/**
 * OAuth scopes requested at Google sign-in.
 */
object GoogleScopes {

    /** Calendar write access. */
    const val CALENDAR_EVENTS = "https://www.googleapis.com/auth/calendar.events"

    /** Sign-in scope set. */
    val ALL: List<String> = listOf(
        "openid",
        "https://www.googleapis.com/auth/userinfo.email",
        "https://www.googleapis.com/auth/userinfo.profile",
        "https://www.googleapis.com/auth/calendar.readonly",
    )

    /**
     * Scopes to *request* on a given sign-in. When [calendarConnected] is set, calendar write
     * access is requested together with the base set.
     */
    fun forSignIn(calendarConnected: Boolean): List<String> =
        if (calendarConnected) ALL + CALENDAR_EVENTS else ALL
}
