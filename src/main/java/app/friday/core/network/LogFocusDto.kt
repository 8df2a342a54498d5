/*
 * Carries one focus-session record as a kotlinx.serialization payload, mapping camelCase
 * properties to snake_case JSON keys; task, block and label may be null, while the three
 * timestamps stay as raw strings that are never parsed here.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `log_focus` 操作 payload。
 */
@Serializable
data class LogFocusDto(
    @SerialName("op_id") val opId: String,
    val type: String,
    val id: String,
    @SerialName("task_id") val taskId: String?,
    @SerialName("block_id") val blockId: String?,
    val label: String?,
    val deep: Boolean,
    @SerialName("started_at") val startedAt: String,
    @SerialName("planned_end_at") val plannedEndAt: String,
    @SerialName("ended_at") val endedAt: String,
    @SerialName("ended_early") val endedEarly: Boolean,
) {
    // 不输出 type 与 label
    override fun toString(): String =
        "LogFocusDto(opId=$opId, id=$id, taskId=$taskId, blockId=$blockId, deep=$deep, " +
            "startedAt=$startedAt, plannedEndAt=$plannedEndAt, endedAt=$endedAt, endedEarly=$endedEarly)"

    companion object {
        /**
         * Operation name for this payload kind; the class does not tie the type property to it.
         */
        const val TYPE = "log_focus"
    }
}
