/*
 * Names the three lock kinds that LockNow records in its kind field.
 */
package app.friday.domain.blocker

enum class LockKind {
    OneHour,
    TwoHours,
    Custom,
}
