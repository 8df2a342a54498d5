/*
 * Calendar authorization outcome, either a server auth code or an AuthError.
 */
package app.friday.core.auth

sealed interface CalendarAuthResult {
    data class Code(val serverAuthCode: String) : CalendarAuthResult
    data class Failure(val error: AuthError) : CalendarAuthResult
}
