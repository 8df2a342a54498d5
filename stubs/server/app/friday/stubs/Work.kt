// Stands in for the app's API server's Work API (`WorkApi`): the tasks, goals and completions it
// keeps, the op funnel `POST api/v1/work/ops` (the command fields of `WorkCommandCodec.2.kt`,
// results as `OpsResponseDto`/`OpResultDto`/`ChangeDto`), `POST api/v1/work/undo`, and the reads
// `GET api/v1/work` (`WorkStateDto`) and `GET api/v1/work/changes?since=` (`ChangesDto`).
package app.friday.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import kotlin.math.ceil

internal class Work(private val me: Account) {
    data class Task(
        val id: String, val title: String, val notes: String?, val dueOn: LocalDate?, val repeat: String?,
        val goalId: String?, val count: Int, val estimateMin: Int?, val doneAt: Instant?, val deletedAt: Instant?,
        val createdAt: Instant, val updatedAt: Instant, val version: Int, val seq: Long = 0,
    )

    data class Goal(
        val id: String, val title: String, val kind: String, val target: Int, val unit: String?,
        val startsOn: LocalDate?, val deadline: LocalDate?, val colour: String?, val archivedAt: Instant?,
        val createdAt: Instant, val updatedAt: Instant, val version: Int, val seq: Long = 0,
    )

    /** A task's count on one day; a count of 0 is a removed completion, sent as `deleted`. */
    data class Done(val taskId: String, val day: LocalDate, val count: Int, val seq: Long)

    /** One applied change, with what it replaced so that undo can put it back. */
    data class Change(
        val id: Long, val seq: Long, val opId: String, val via: String, val command: String, val entity: String,
        val entityId: String, val versionAfter: Int, val at: Instant, val undoes: Long?, val before: Any?,
        val doneBefore: Done?, var undone: Boolean = false,
    )

    /** A focus session from `log_focus`, kept for the day pages. */
    data class Focus(val taskId: String?, val label: String?, val day: LocalDate, val minutes: Long)
    val tasks = LinkedHashMap<String, Task>()
    val goals = LinkedHashMap<String, Goal>()
    private val done = LinkedHashMap<Pair<String, LocalDate>, Done>()
    private val changes = mutableListOf<Change>()
    val focus = mutableListOf<Focus>()

    /** Results by op id: a resent op gets its first answer again and is not applied twice. */
    private val results = HashMap<String, JsonObject>()
    var seq = 0L
        private set

    fun state(): JsonObject = snapshot(0)

    /** Rows touched after [since]; a cursor ahead of this server (one it never gave) is gone. */
    fun changes(since: Long): JsonObject {
        if (since < 0 || since > seq) refuse(410, "cursor_gone", "Fetch the full state")
        return snapshot(since)
    }

    private fun snapshot(since: Long): JsonObject {
        val touched = seq > since
        return obj(
            "seq" to seq, "tasks" to tasks.values.filter { it.seq > since }.map { taskJson(it) },
            "goals" to goals.values.filter { it.seq > since }.map { goalJson(it) },
            // The full state carries live completions only; changes also carry removals.
            "completions" to done.values.filter { it.seq > since && (since > 0 || it.count > 0) }.map { doneJson(it) },
            "progress" to if (touched) goals.values.filter { it.archivedAt == null }.map { progress(it) } else emptyList(),
        )
    }

    fun ops(body: JsonObject, via: String = "app"): JsonObject {
        val commands = body["commands"] as? JsonArray ?: refuse(422, "invalid_command", "commands is required")
        if (commands.size > MAX_BATCH) refuse(413, "too_large", "At most $MAX_BATCH commands at once")
        val list = commands.map { it as? JsonObject ?: refuse(422, "invalid_command", "A command is an object") }
        list.forEach { it.str("op_id") ?: refuse(422, "invalid_command", "op_id is required") }
        return obj("results" to list.map { apply(it, via) }, "seq" to seq)
    }

    /** Applies one command; a refusal answers for that op alone, as `OpResultDto` with its code. */
    fun apply(c: JsonObject, via: String): JsonObject {
        val opId = c.need("op_id")
        results[opId]?.let { return it }
        val result = try {
            when (val type = c.str("type")) {
                "add_task" -> addTask(opId, c, via)
                "edit_task" -> editTask(opId, c, via)
                "complete_task", "reopen_task" -> countDay(opId, c, via, type)
                "delete_task" -> liveTask(c.need("id")).let { taskChange(opId, via, type, it, it.copy(deletedAt = me.now())) }
                "restore_task" -> task(c.need("id")).let { taskChange(opId, via, type, it, it.copy(deletedAt = null)) }
                "add_goal" -> addGoal(opId, c, via)
                "edit_goal" -> editGoal(opId, c, via)
                "archive_goal" -> liveGoal(c.need("id")).let { goalChange(opId, via, type, it, it.copy(archivedAt = me.now())) }
                "log_focus" -> logFocus(opId, c)
                else -> refuse(422, "invalid_command", "Unknown command type $type")
            }
        } catch (e: Refused) {
            obj("op_id" to opId, "status" to "refused", "code" to e.code, "message" to e.message)
        }
        results[opId] = result
        return result
    }

    private fun addTask(opId: String, c: JsonObject, via: String): JsonObject {
        val id = c.need("id")
        if (id in tasks) refuse(409, "invalid_command", "Task $id already exists")
        val now = me.now()
        val task = Task(
            id, title(c.need("title")), c.str("notes")?.let(::notes), c.day("due_on"), c.str("repeat"),
            c.str("goal_id")?.let { liveGoal(it).id }, count(c.int("count") ?: 1), c.int("estimate_min")?.let(::estimate),
            doneAt = null, deletedAt = null, createdAt = now, updatedAt = now, version = 0,
        )
        return taskChange(opId, via, "add_task", null, task)
    }

    private fun editTask(opId: String, c: JsonObject, via: String): JsonObject {
        val old = liveTask(c.need("id"))
        var t = old
        if (c.has("title")) t = t.copy(title = title(c.need("title")))
        if (c.has("notes")) t = t.copy(notes = c.str("notes")?.let(::notes))
        if (c.has("due_on")) t = t.copy(dueOn = c.day("due_on"))
        if (c.has("repeat")) t = t.copy(repeat = c.str("repeat"))
        if (c.has("goal_id")) t = t.copy(goalId = c.str("goal_id")?.let { liveGoal(it).id })
        if (c.has("count")) t = t.copy(count = count(c.int("count") ?: 0))
        if (c.has("estimate_min")) t = t.copy(estimateMin = c.int("estimate_min")?.let(::estimate))
        return taskChange(opId, via, "edit_task", old, t)
    }

    /** Sets (complete) or clears (reopen) a task's count on one day. */
    private fun countDay(opId: String, c: JsonObject, via: String, type: String): JsonObject {
        val old = liveTask(c.need("id"))
        val day = openDay(c.day("on_date") ?: refuse(422, "invalid_command", "on_date is required"))
        val count = if (type == "reopen_task") 0 else count(c.int("count") ?: old.count)
        // A one-off is done once its count is reached; a repeating task stays open for its next day.
        val doneAt = if (old.repeat == null && count >= old.count) me.now() else null
        return taskChange(opId, via, type, old, old.copy(doneAt = doneAt), old.id to day, count)
    }

    private fun addGoal(opId: String, c: JsonObject, via: String): JsonObject {
        val id = c.need("id")
        if (id in goals) refuse(409, "invalid_command", "Goal $id already exists")
        val kind = kind(c.need("kind"))
        val now = me.now()
        val goal = Goal(
            id, title(c.need("title")), kind, target(kind, c.int("target") ?: 0), c.str("unit")?.let(::unit),
            c.day("starts_on"), c.day("deadline"), c.str("colour")?.let(::colour),
            archivedAt = null, createdAt = now, updatedAt = now, version = 0,
        )
        return goalChange(opId, via, "add_goal", null, dates(goal))
    }

    private fun editGoal(opId: String, c: JsonObject, via: String): JsonObject {
        val old = liveGoal(c.need("id"))
        val kind = c.str("kind")?.let(::kind) ?: old.kind
        // A kind changes freely to or from open; between counted kinds only before any tick.
        if (kind != old.kind && kind != "open" && old.kind != "open" && ticked(old.id)) {
            refuse(409, "kind_fixed", "This goal's kind is fixed once it has ticks")
        }
        val asked = if (c.has("target")) c.int("target") else null
        val target = when {
            kind == "open" -> target(kind, asked ?: 0)
            old.kind == "open" && asked == null -> refuse(422, "invalid_command", "A target is needed")
            else -> target(kind, asked ?: old.target)
        }
        var g = old.copy(kind = kind, target = target)
        if (c.has("title")) g = g.copy(title = title(c.need("title")))
        if (c.has("unit")) g = g.copy(unit = c.str("unit")?.let(::unit))
        if (c.has("starts_on")) g = g.copy(startsOn = c.day("starts_on"))
        if (c.has("deadline")) g = g.copy(deadline = c.day("deadline"))
        if (c.has("colour")) g = g.copy(colour = c.str("colour")?.let(::colour))
        return goalChange(opId, via, "edit_goal", old, dates(g))
    }

    private fun logFocus(opId: String, c: JsonObject): JsonObject {
        val started = instant(c.need("started_at"))
        val ended = instant(c.need("ended_at"))
        if (ended.isBefore(started)) refuse(422, "invalid_dates", "A session ends after it starts")
        focus += Focus(c.str("task_id"), c.str("label"), LocalDate.ofInstant(started, me.zone), ChronoUnit.MINUTES.between(started, ended))
        return obj("op_id" to opId, "status" to "ok")
    }

    /** Stores [after] (and a day's count when given) as one change and answers with it. */
    private fun taskChange(
        opId: String, via: String, command: String, before: Task?, after: Task,
        dayKey: Pair<String, LocalDate>? = null, count: Int = 0,
    ): JsonObject {
        val s = ++seq
        val task = after.copy(version = (before?.version ?: 0) + 1, updatedAt = before?.let { me.now() } ?: after.updatedAt, seq = s)
        tasks[task.id] = task
        val doneBefore = dayKey?.let { done[it] }
        val completion = dayKey?.let { Done(it.first, it.second, count, s).also { d -> done[it] = d } }
        val change = log(opId, via, command, "task", task.id, task.version, before, doneBefore)
        return obj(
            "op_id" to opId, "status" to "ok", "entity" to taskJson(task), "change" to changeJson(change),
            "completion" to completion?.let { doneJson(it) },
        )
    }

    private fun goalChange(opId: String, via: String, command: String, before: Goal?, after: Goal): JsonObject {
        val s = ++seq
        val goal = after.copy(version = (before?.version ?: 0) + 1, updatedAt = before?.let { me.now() } ?: after.updatedAt, seq = s)
        goals[goal.id] = goal
        val change = log(opId, via, command, "goal", goal.id, goal.version, before, null)
        return obj("op_id" to opId, "status" to "ok", "entity" to goalJson(goal), "change" to changeJson(change))
    }

    private fun log(
        opId: String, via: String, command: String, entity: String, entityId: String, version: Int,
        before: Any?, doneBefore: Done?, undoes: Long? = null,
    ): Change = Change(
        changes.size + 1L, seq, opId, via, command, entity, entityId, version, me.now(), undoes, before, doneBefore,
    ).also { changes += it }

    /**
     * Puts back what change [changeId] replaced, as a new change that `undoes` it; refused when it
     * is unknown, already undone, or its entity has changed since.
     */
    fun undo(body: JsonObject): JsonObject {
        val opId = body.need("op_id")
        results[opId]?.let { return it }
        val changeId = body.long("change_id") ?: refuse(422, "invalid_command", "change_id is required")
        return undoChange(changeId, opId).also { results[opId] = it }
    }

    fun undoChange(changeId: Long, opId: String): JsonObject {
        val change = changes.firstOrNull { it.id == changeId } ?: refuse(404, "not_found", "No such change")
        if (change.undone || change.undoes != null) refuse(409, "changed_since", "Already undone")
        val now = me.now()
        val s = ++seq
        var version = 0
        val entity = if (change.entity == "task") {
            val current = task(change.entityId)
            if (current.version != change.versionAfter) refuse(409, "changed_since", "Changed since")
            // Undoing an add deletes what it added.
            val back = (change.before as Task?) ?: current.copy(deletedAt = now)
            val task = back.copy(version = current.version + 1, updatedAt = now, seq = s)
            tasks[task.id] = task
            version = task.version
            done.values.firstOrNull { it.seq == change.seq && it.taskId == task.id }?.let { d ->
                done[d.taskId to d.day] = (change.doneBefore ?: d.copy(count = 0)).copy(seq = s)
            }
            taskJson(task)
        } else {
            val current = goals.getValue(change.entityId)
            if (current.version != change.versionAfter) refuse(409, "changed_since", "Changed since")
            val back = (change.before as Goal?) ?: current.copy(archivedAt = now)
            val goal = back.copy(version = current.version + 1, updatedAt = now, seq = s)
            goals[goal.id] = goal
            version = goal.version
            goalJson(goal)
        }
        change.undone = true
        val undo = log(opId, "app", change.command, change.entity, change.entityId, version, null, null, change.id)
        return obj("op_id" to opId, "status" to "ok", "entity" to entity, "change" to changeJson(undo))
    }

    // ---- reads for the plan, chat and notebook ----

    /** Live tasks that belong to [day]: one-offs due by then and not done before it, repeats on their days. */
    fun dueOn(day: LocalDate): List<Task> = tasks.values.filter { t ->
        t.deletedAt == null && when {
            t.repeat != null -> repeatsOn(t.repeat, day) && !LocalDate.ofInstant(t.createdAt, me.zone).isAfter(day)
            t.dueOn != null -> !t.dueOn.isAfter(day) && (t.doneAt == null || countOn(t.id, day) > 0)
            else -> false
        }
    }

    fun countOn(taskId: String, day: LocalDate): Int = done[taskId to day]?.count ?: 0

    /** The live task whose title best matches [words], for the chat's "done …" and "delete …". */
    fun find(words: String): Task? {
        val w = words.lowercase().trim()
        val live = tasks.values.filter { it.deletedAt == null }
        return live.firstOrNull { it.title.lowercase() == w } ?: live.firstOrNull { w in it.title.lowercase() }
            ?: live.firstOrNull { it.title.lowercase() in w }
    }

    fun task(id: String): Task = tasks[id] ?: refuse(404, "not_found", "No such task")
    private fun liveTask(id: String): Task =
        task(id).also { if (it.deletedAt != null) refuse(409, "task_deleted", "This task was deleted") }

    private fun liveGoal(id: String): Goal =
        (goals[id] ?: refuse(404, "not_found", "No such goal"))
            .also { if (it.archivedAt != null) refuse(409, "goal_archived", "This goal is archived") }

    private fun ticked(goalId: String) =
        tasks.values.any { t -> t.goalId == goalId && done.values.any { it.taskId == t.id && it.count > 0 } }

    /** Completions can't be dated ahead of today, nor more than a week back. */
    private fun openDay(day: LocalDate): LocalDate {
        val today = me.today()
        if (day.isAfter(today)) refuse(422, "invalid_dates", "That day hasn't come yet")
        if (day.isBefore(today.minusDays(CLOSED_AFTER_DAYS))) refuse(409, "day_closed", "That day is closed")
        return day
    }

    private fun instant(text: String): Instant = try {
        OffsetDateTime.parse(text).toInstant()
    } catch (e: DateTimeParseException) {
        refuse(422, "invalid_dates", "Not a time: $text")
    }

    private fun dates(goal: Goal): Goal = goal.also {
        if (it.startsOn != null && it.deadline != null && it.deadline.isBefore(it.startsOn)) {
            refuse(422, "invalid_dates", "The deadline is before the start")
        }
    }

    /** A goal's standing, from the completions of its linked tasks since it starts. */
    fun progress(goal: Goal): JsonObject {
        val linked = tasks.values.filter { it.goalId == goal.id && it.deletedAt == null }
        val from = goal.startsOn ?: LocalDate.MIN
        val ticks = done.values.filter { d -> d.count > 0 && !d.day.isBefore(from) && linked.any { it.id == d.taskId } }
        val total = ticks.sumOf { it.count }
        val days = ticks.map { it.day }.toSet()
        var day = me.today().let { if (it in days) it else it.minusDays(1) }
        var streak = 0
        while (day in days) day = day.minusDays(1).also { streak++ }
        val value = if (goal.kind == "streak") streak else total
        var expected: Double? = null
        if (goal.kind == "count" && goal.deadline != null) {
            val start = goal.startsOn ?: LocalDate.ofInstant(goal.createdAt, me.zone)
            val span = ChronoUnit.DAYS.between(start, goal.deadline) + 1
            val gone = (ChronoUnit.DAYS.between(start, me.today()) + 1).coerceIn(0, span)
            expected = goal.target * gone / span.toDouble()
        }
        return obj(
            "goal_id" to goal.id, "kind" to goal.kind, "done" to value, "target" to goal.target, "streak" to streak,
            "expected" to expected, "behind" to expected?.let { (ceil(it).toInt() - value).coerceAtLeast(0) },
            "pace" to expected?.let { if (value >= it) "on_track" else "behind" },
            "tasks" to linked.map { t -> obj("task_id" to t.id, "done" to ticks.filter { it.taskId == t.id }.sumOf { it.count }) },
            "remaining" to if (goal.kind == "open") null else (goal.target - value).coerceAtLeast(0),
        )
    }

    fun taskJson(t: Task) = obj(
        "id" to t.id, "title" to t.title, "notes" to t.notes, "due_on" to t.dueOn?.toString(), "repeat" to t.repeat,
        "goal_id" to t.goalId, "count" to t.count, "estimate_min" to t.estimateMin,
        "done_at" to t.doneAt?.let { stamp(it, me.zone) }, "deleted_at" to t.deletedAt?.let { stamp(it, me.zone) },
        "created_at" to stamp(t.createdAt, me.zone), "updated_at" to stamp(t.updatedAt, me.zone), "version" to t.version,
    )

    private fun goalJson(g: Goal) = obj(
        "id" to g.id, "title" to g.title, "kind" to g.kind, "target" to g.target, "unit" to g.unit,
        "starts_on" to g.startsOn?.toString(), "deadline" to g.deadline?.toString(), "colour" to g.colour,
        "archived_at" to g.archivedAt?.let { stamp(it, me.zone) }, "created_at" to stamp(g.createdAt, me.zone),
        "updated_at" to stamp(g.updatedAt, me.zone), "version" to g.version,
    )

    private fun doneJson(d: Done) =
        obj("task_id" to d.taskId, "on_date" to d.day.toString(), "count" to d.count, "deleted" to (d.count <= 0))

    private fun changeJson(c: Change) = obj(
        "id" to c.id, "seq" to c.seq, "op_id" to c.opId, "actor" to "user", "via" to c.via, "command" to c.command,
        "entity" to c.entity, "entity_id" to c.entityId, "version_after" to c.versionAfter,
        "at" to stamp(c.at, me.zone), "undoes" to c.undoes,
    )

    // The app's own limits (`WorkLimits`), held again here since the server gets the last word.
    private fun <T> valid(value: T, ok: Boolean, what: String): T = if (ok) value else refuse(422, "invalid_command", what)
    private fun title(text: String) = text.trim().let { valid(it, it.isNotEmpty() && it.characters <= 200, "A title needs 1 to 200 characters") }
    private fun notes(text: String) = valid(text, text.characters <= 4_000, "Notes take at most 4000 characters")
    private fun unit(text: String) = valid(text, text.isNotEmpty() && text.characters <= 32, "A unit needs 1 to 32 characters")
    private fun colour(text: String) = valid(text, Regex("^[#A-Za-z0-9_-]{1,16}$").matches(text), "Not a colour")
    private fun count(n: Int) = valid(n, n in 1..1_000, "A count is 1..1000")
    private fun estimate(n: Int) = valid(n, n in 1..1_440, "An estimate is 1..1440 minutes")
    private fun kind(wire: String) = valid(wire, wire in setOf("open", "count", "streak"), "Unknown goal kind $wire")
    private fun target(kind: String, n: Int) =
        valid(n, if (kind == "open") n == 0 else n in 1..100_000, "That target doesn't fit a $kind goal")

    companion object {
        const val MAX_BATCH = 200
        const val CLOSED_AFTER_DAYS = 7L

        /** The repeat wire forms the app's seed data writes: daily, weekdays, weekly:MO,WE, monthly:19, monthly:last. */
        fun repeatsOn(repeat: String, day: LocalDate): Boolean {
            val (rule, arg) = repeat.lowercase().split(':', limit = 2).let { it[0] to it.getOrNull(1).orEmpty() }
            return when (rule) {
                "weekdays" -> day.dayOfWeek < DayOfWeek.SATURDAY
                "weekly" -> arg.split(',').any { it.isNotBlank() && day.dayOfWeek.name.startsWith(it.trim().uppercase()) }
                "monthly" -> if (arg == "last") day.dayOfMonth == day.lengthOfMonth() else arg.toIntOrNull() == day.dayOfMonth
                "monthly_last" -> day.dayOfMonth == day.lengthOfMonth()
                else -> true
            }
        }
    }
}
