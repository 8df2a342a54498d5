/*
 * Turns each WorkCommand into a flat JSON object tagged with op_id and type, and rebuilds a
 * QueuedCommand from such an object. encode writes the shared keys and then hands the builder to a
 * per-kind extension or writes a few keys inline. decode reads op_id, id and type, then dispatches
 * on the type string to private readers that use the same key constants. Add payloads leave out
 * unset optional keys, so their readers fill in null or defaults. Edit payloads go through change
 * on both sides.
 */
package app.friday.core.data.work

import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.OpId
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import java.time.LocalDate
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** Encodes queued work commands to JSON and decodes them back. */
object WorkCommandCodec {
    fun encode(opId: OpId, command: WorkCommand): JsonObject = buildJsonObject {
        put("op_id", opId.value)
        // The type value must equal one of the strings matched in decode, or decoding the stored
        // object throws IllegalArgumentException.
        put("type", command.type)
        when (command) {
            is WorkCommand.AddTask -> addTask(command)
            is WorkCommand.EditTask -> editTask(command)
            is WorkCommand.CompleteTask -> {
                put("id", command.id.value)
                put("on_date", command.onDate.toString())
                // A null count writes no key, and decode then gives back a null count, with no
                // default applied.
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
        // Every branch below uses id, so it is read once here and then wrapped as TaskId or
        // GoalId, depending on the type.
        val id = json.text("id")
        // An unrecognised type string throws here rather than producing a partial command.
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

/** Field names in the command JSON. */
private const val ID = "id"
private const val TITLE = "title"
private const val NOTES = "notes"
private const val DUE_ON = "due_on"
private const val REPEAT = "repeat"
private const val GOAL_ID = "goal_id"
private const val COUNT = "count"
private const val ESTIMATE = "estimate_min"
private const val KIND = "kind"
private const val TARGET = "target"
private const val UNIT = "unit"
private const val STARTS_ON = "starts_on"
private const val DEADLINE = "deadline"
private const val COLOUR = "colour"
private const val ON_DATE = "on_date"
private const val OP_ID = "op_id"
private const val TYPE = "type"

/** Writes [command] into this object. Optional fields are written only when set. */
fun JsonObjectBuilder.addTask(command: WorkCommand.AddTask) {
  put(ID, command.id.value)
  put(TITLE, command.title)
  command.notes?.let { put(NOTES, it) }
  command.dueOn?.let { put(DUE_ON, it.toString()) }
  // repeat is stored as its wire string and turned back into a value by readRepeat.
  command.repeat?.let { put(REPEAT, it.wire) }
  command.goalId?.let { put(GOAL_ID, it.value) }
  // count is always written for adds, so the default of 1 in readAddTask only matters for payloads
  // that lack the key.
  put(COUNT, command.count)
  command.estimateMin?.let { put(ESTIMATE, it) }
}

/** Only the fields the edit changes are written. */
fun JsonObjectBuilder.editTask(command: WorkCommand.EditTask) {
  put(ID, command.id.value)
  // Each change call gets the key, the command's field and a converter that builds the
  // JsonPrimitive for the value it carries.
  change(TITLE, command.title) { JsonPrimitive(it) }
  change(NOTES, command.notes) { JsonPrimitive(it) }
  change(DUE_ON, command.dueOn) { JsonPrimitive(it.toString()) }
  change(REPEAT, command.repeat) { JsonPrimitive(it.wire) }
  change(GOAL_ID, command.goalId) { JsonPrimitive(it.value) }
  change(COUNT, command.count) { JsonPrimitive(it) }
  change(ESTIMATE, command.estimateMin) { JsonPrimitive(it) }
}

fun JsonObjectBuilder.addGoal(command: WorkCommand.AddGoal) {
  put(ID, command.id.value)
  put(TITLE, command.title)
  // kind is mandatory on add, and readAddGoal throws if GoalKind.fromWire returns null for the
  // stored string.
  put(KIND, command.kind.wire)
  // target is always written, so the reader's default of 0 only applies when the key is absent.
  put(TARGET, command.target)
  command.unit?.let { put(UNIT, it) }
  command.startsOn?.let { put(STARTS_ON, it.toString()) }
  command.deadline?.let { put(DEADLINE, it.toString()) }
  command.colour?.let { put(COLOUR, it) }
}

fun JsonObjectBuilder.editGoal(command: WorkCommand.EditGoal) {
  put(ID, command.id.value)
  change(TITLE, command.title) { JsonPrimitive(it) }
  change(TARGET, command.target) { JsonPrimitive(it) }
  change(UNIT, command.unit) { JsonPrimitive(it) }
  change(STARTS_ON, command.startsOn) { JsonPrimitive(it.toString()) }
  change(DEADLINE, command.deadline) { JsonPrimitive(it.toString()) }
  change(COLOUR, command.colour) { JsonPrimitive(it) }
  // kind is a plain nullable field here, not a change: null writes no key, and readEditGoal maps a
  // missing kind back to null.
  command.kind?.let { put(KIND, it.wire) }
}

/**
 * For {"id":"t1","title":"Read"} this gives title "Read", count 1, and null for every other field.
 */
private fun JsonObject.readAddTask(id: TaskId): WorkCommand.AddTask =
    WorkCommand.AddTask(
        id = id,
        title = this.text(TITLE),
        notes = this[NOTES]?.textOrNull(),
        dueOn = this[DUE_ON]?.textOrNull()?.let(LocalDate::parse),
        repeat = this[REPEAT]?.textOrNull()?.let(::readRepeat),
        goalId = this[GOAL_ID]?.textOrNull()?.let(::GoalId),
        count = this[COUNT]?.number() ?: 1,
        estimateMin = this[ESTIMATE]?.numberOrNull(),
    )

/**
 * title reads jsonPrimitive.content directly, while the other fields go through the textOrNull and
 * number helpers inside change.
 */
private fun JsonObject.readEditTask(id: TaskId): WorkCommand.EditTask =
    WorkCommand.EditTask(
        id = id,
        title = change(TITLE) { it.jsonPrimitive.content },
        notes = change(NOTES) { it.textOrNull() },
        dueOn = change(DUE_ON) { it.textOrNull()?.let(LocalDate::parse) },
        repeat = change(REPEAT) { it.textOrNull()?.let(::readRepeat) },
        goalId = change(GOAL_ID) { it.textOrNull()?.let(::GoalId) },
        count = change(COUNT) { it.number() },
        estimateMin = change(ESTIMATE) { it.numberOrNull() },
    )

/**
 * The kind string must parse through GoalKind.fromWire, or requireNotNull throws
 * IllegalArgumentException "Unknown goal kind".
 */
private fun JsonObject.readAddGoal(id: GoalId): WorkCommand.AddGoal =
    WorkCommand.AddGoal(
        id = id,
        title = this.text(TITLE),
        kind = requireNotNull(GoalKind.fromWire(this.text(KIND))) { "Unknown goal kind" },
        target = this[TARGET]?.number() ?: 0,
        unit = this[UNIT]?.textOrNull(),
        startsOn = this[STARTS_ON]?.textOrNull()?.let(LocalDate::parse),
        deadline = this[DEADLINE]?.textOrNull()?.let(LocalDate::parse),
        colour = this[COLOUR]?.textOrNull(),
    )

/**
 * An unknown kind string throws here just as in readAddGoal.
 */
private fun JsonObject.readEditGoal(id: GoalId): WorkCommand.EditGoal =
    WorkCommand.EditGoal(
        id = id,
        title = change(TITLE) { it.jsonPrimitive.content },
        target = change(TARGET) { it.number() },
        unit = change(UNIT) { it.textOrNull() },
        startsOn = change(STARTS_ON) { it.textOrNull()?.let(LocalDate::parse) },
        deadline = change(DEADLINE) { it.textOrNull()?.let(LocalDate::parse) },
        colour = change(COLOUR) { it.textOrNull() },
        kind = this[KIND]?.textOrNull()?.let { requireNotNull(GoalKind.fromWire(it)) { "Unknown goal kind" } },
    )
