package app.friday.domain.talk

/**
 * チェックインの応答1行。
 *
 * 各要素が task_id/base/done/reason を持つ。理由が無ければ [reason] は null。
 */
data class CheckinAnswer(
    val taskId: String,
    val base: Int,
    val done: Int,
    val reason: CheckinReason?,
)
