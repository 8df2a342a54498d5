package app.friday.core.data.work

import app.friday.domain.work.GoalId
import app.friday.domain.work.OpId
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Encodes queued work commands to JSON and decodes them back. */
object WorkCommandCodec {
    /**
     * Every command gets "op_id" and "type", and every branch writes "id", which decode reads for
     * all types before switching.
     */
    fun encode(opId: OpId, command: WorkCommand): JsonObject = buildJsonObject {
        put("op_id", opId.value)
        put("type", command.type)
        when (command) {
            is WorkCommand.AddTask -> addTask(command)
            is WorkCommand.EditTask -> editTask(command)
            is WorkCommand.CompleteTask -> {
                put("id", command.id.value)
                // The date is written with toString and read back by day("on_date"), so both must
                // agree on that text form.
                put("on_date", command.onDate.toString())
                // An absent "count" decodes back to null, so null survives the round trip.
                command.count?.let { put("count", it) }
            }
            is WorkCommand.ReopenTask -> {
                put("id", command.id.value)
                put("on_date", command.onDate.toString())
            }
            is WorkCommand.DeleteTask -> put("id", command.id.value)
            is WorkCommand.RestoreTask -> put("id", command.id.value)
            is WorkCommand.AddGoal -> addGoal(command)
            is WorkCommand.EditGoal -> editGoal(command)
            is WorkCommand.ArchiveGoal -> put("id", command.id.value)
        }
    }

    fun decode(json: JsonObject): QueuedCommand {
        val opId = OpId(json.text("op_id"))
        val id = json.text("id")
        // These strings must match what command.type writes in encode; any other value throws
        // IllegalArgumentException.
        val command = when (val type = json.text("type")) {
            "add_task" -> json.readAddTask(TaskId(id))
            "edit_task" -> json.readEditTask(TaskId(id))
            "complete_task" -> WorkCommand.CompleteTask(
                id = TaskId(id),
                onDate = json.day("on_date"),
                count = json["count"]?.let { it.number() },
            )
            "reopen_task" -> WorkCommand.ReopenTask(TaskId(id), json.day("on_date"))
            "delete_task" -> WorkCommand.DeleteTask(TaskId(id))
            "restore_task" -> WorkCommand.RestoreTask(TaskId(id))
            "add_goal" -> json.readAddGoal(GoalId(id))
            "edit_goal" -> json.readEditGoal(GoalId(id))
            "archive_goal" -> WorkCommand.ArchiveGoal(GoalId(id))
            else -> throw IllegalArgumentException("Unknown command type $type")
        }
        return QueuedCommand(opId, command)
    }
}

fun JsonObjectBuilder.addTask(command: WorkCommand.AddTask) {
    put("id", command.id.value)
    put("text", command.text)
    command.goalId?.let { put("goal_id", it.value) }
    command.schedule?.let { put("schedule", encodeSchedule(it)) }
}

/**
 * Only non-null fields are written; readEditTask maps each missing key back to null, so a round
 * trip keeps which fields were set.
 */
fun JsonObjectBuilder.editTask(command: WorkCommand.EditTask) {
    put("id", command.id.value)
    command.text?.let { put("text", it) }
    command.goalId?.let { put("goal_id", it.value) }
    command.sortOrder?.let { put("sort_order", it) }
    command.schedule?.let { put("schedule", encodeSchedule(it)) }
}

fun JsonObjectBuilder.addGoal(command: WorkCommand.AddGoal) {
    put("id", command.id.value)
    put("name", command.name)
}

fun JsonObjectBuilder.editGoal(command: WorkCommand.EditGoal) {
    put("id", command.id.value)
    command.name?.let { put("name", it) }
    command.sortOrder?.let { put("sort_order", it) }
}

private fun JsonObject.readAddTask(id: TaskId): WorkCommand.AddTask = WorkCommand.AddTask(
    id = id,
    text = text("text"),
    goalId = textOrNull("goal_id")?.let(::GoalId),
    schedule = this["schedule"]?.let { decodeSchedule(it) },
)

private fun JsonObject.readEditTask(id: TaskId): WorkCommand.EditTask = WorkCommand.EditTask(
    id = id,
    text = textOrNull("text"),
    goalId = textOrNull("goal_id")?.let(::GoalId),
    sortOrder = this["sort_order"]?.let { it.number() },
    schedule = this["schedule"]?.let { decodeSchedule(it) },
)

private fun JsonObject.readAddGoal(id: GoalId): WorkCommand.AddGoal =
    WorkCommand.AddGoal(id = id, name = text("name"))

private fun JsonObject.readEditGoal(id: GoalId): WorkCommand.EditGoal = WorkCommand.EditGoal(
    id = id,
    name = textOrNull("name"),
    sortOrder = this["sort_order"]?.let { it.number() },
)
