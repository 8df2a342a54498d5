package app.friday.domain.talk

/** One reason chip the check-in may offer. */
data class CheckinReasonChip(
    val reason: CheckinReason,
    val label: String,
)
