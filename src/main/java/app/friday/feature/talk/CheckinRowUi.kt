package app.friday.feature.talk

import app.friday.domain.talk.CheckinReason

/** One rendered check-in task row. */
data class CheckinRowUi(
    val taskId: String,
    val title: String,
    val also: Boolean,
    val time: String?,
    val value: Int,
    val of: Int,
    val max: Int,
    val counted: Boolean,
    val complete: Boolean,
    val ringNext: Int,
    val stepUp: Int,
    val stepDown: Int,
    val reason: CheckinReason?,
    val answerable: Boolean,
    val deleted: Boolean,
    val flash: Boolean,
)
