package app.friday.core.focus

import java.time.Instant

// One stretch of full attention — a short working session, or a deep block.
data class FocusSession(
    val id: String,
    val taskId: String?,
    val blockId: String?,
    val label: String?,
    val deep: Boolean,
    val startedAt: Instant,
    val plannedEndAt: Instant,
    val allowed: Set<String>,
    val choice: FocusChoice,
    val endedAt: Instant? = null,
    val endedEarly: Boolean = false,
) {
    // Leaves the label out and only counts the allowed apps.
    override fun toString(): String =
        "FocusSession(id=$id, taskId=$taskId, blockId=$blockId, deep=$deep, startedAt=$startedAt, " +
            "plannedEndAt=$plannedEndAt, endedAt=$endedAt, endedEarly=$endedEarly, apps=${allowed.size}, " +
            "choice=$choice)"
}
