/*
 * Lists the six lock causes that LockCopy uses to choose a subtitle template.
 */
package app.friday.domain.blocker

enum class LockCause {
    LockNow,
    Schedule,
    DailyTime,
    DailyOpens,
    PlanPending,
    Commitment,
}
