package app.friday.domain.talk

/**
 * One draft change to one check-in row.
 *
 * [reasonSet] keeps "clear the reason" (`reason == null`) distinguishable from
 * "leave the reason alone".
 */
data class CheckinEdit(
    val done: Int? = null,
    val reason: CheckinReason? = null,
    val reasonSet: Boolean = false,
)
