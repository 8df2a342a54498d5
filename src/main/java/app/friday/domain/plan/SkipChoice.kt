package app.friday.domain.plan

/** One reason button on the skip card, and whether picking it counts against the week. */
data class SkipChoice(
    val reason: SkipReason,
    val label: String,
    val counts: Boolean,
)
