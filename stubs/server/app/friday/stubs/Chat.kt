// Stands in for the app's API server's coach chat (`ChatApi`): the day's thread (`GET
// api/v1/chat/today`, `ChatTodayDto`), messages and their replies (`POST api/v1/chat/messages`,
// `POST api/v1/chat/messages/{id}/retry`; `SendResponseDto`) and widget commands (`POST
// api/v1/chat/actions`, `ActionResponseDto`). The replies are a plain stand-in, not an AI: each
// is worked out from the words sent and the user's tasks, plan and notes, and widgets act on them.
package app.friday.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.time.Instant
import java.time.LocalDate

internal class Chat(private val me: Account) {
    class Message(
        val id: Long, val role: String, val text: String?, val at: Instant, val clientId: String? = null,
        val face: String? = null, val replyTo: Long? = null, val retryOf: Long? = null,
        val widgets: MutableList<JsonObject> = mutableListOf(), var actions: List<JsonObject> = emptyList(),
        val quick: List<String> = emptyList(),
    )

    private val threads = HashMap<LocalDate, MutableList<Message>>()
    private val calls = HashMap<LocalDate, Int>()
    private var nextId = 1L
    private var nextOp = 1
    private fun thread() = threads.getOrPut(me.today()) { mutableListOf() }
    private fun callsLeft() = (CALLS_PER_DAY - (calls[me.today()] ?: 0)).coerceAtLeast(0)
    fun today(): JsonObject = obj(
        "day" to me.today().toString(), "messages" to thread().map { json(it) }, "calls_left" to callsLeft(),
        "care" to me.care, "greeting" to if (thread().isEmpty()) json(greeting()) else null,
    )

    /** A message is taken once per client id; a resend gets the first answer back. */
    fun send(body: JsonObject): JsonObject {
        val clientId = body.need("client_id")
        val text = body.need("text").trim()
        if (text.isEmpty()) refuse(422, "invalid_text", "Say something first")
        thread().firstOrNull { it.clientId == clientId }?.let { return answered(it) }
        val user = Message(nextId++, "user", text, me.now(), clientId = clientId)
        thread() += user
        thread() += reply(user, body.str("mood"), null)
        return answered(user)
    }

    /** "Try again": a message that already has a good reply gets it back; one without gets one now. */
    fun retry(messageId: Long): JsonObject {
        val msg = thread().firstOrNull { it.id == messageId } ?: refuse(404, "not_found", "No such message")
        val user = if (msg.role == "user") msg else thread().firstOrNull { it.id == msg.replyTo }
            ?: refuse(422, "invalid_retry", "Nothing to retry")
        if (thread().none { it.replyTo == user.id }) thread() += reply(user, null, messageId)
        return answered(user)
    }

    private fun answered(user: Message): JsonObject = obj(
        "status" to "ok", "message" to json(user),
        "reply" to thread().lastOrNull { it.replyTo == user.id }?.let { json(it) },
        "messages" to thread().map { json(it) }, "calls_left" to callsLeft(), "care" to me.care,
    )

    /** The first unlock's draft, said in today's thread with the plan card. */
    fun drafted() {
        val plan = planWidget()
        thread() += Message(nextId++, "friday", planLine(me.plan.day()), me.now(), face = "focused", widgets = mutableListOf(plan), actions = chips(plan))
    }

    /** The plan's first line as the chat says it, without its reference marks. */
    private fun planLine(d: Plan.Day) = me.plan.firstLine(d).replace("<ref>", "").replace("</ref>", "")

    /** A widget's commands as the message's chips, which is where the app offers them (`MessageActionDto`). */
    private fun chips(widget: JsonObject): List<JsonObject> = (widget["actions"] as JsonArray).mapIndexed { i, a ->
        JsonObject(a.jsonObject + mapOf("widget_id" to json(widget.need("id")), "primary" to json(i == 0)))
    }

    /** Today's plan changed: its cards in today's thread take the new state, and their chips with them. */
    fun planChanged() {
        val plan = planWidget()
        for (m in thread()) {
            if (m.widgets.none { it.str("id") == plan.str("id") }) continue
            m.widgets.replaceAll { if (it.str("id") == plan.str("id")) plan else it }
            m.actions = chips(plan)
        }
    }

    /** The calendar is linked: today's plan cards say so, and no reply offers the link any more. */
    fun calendarLinked() {
        planChanged()
        for (m in thread()) {
            m.actions = m.actions.filterNot { it.str("client_action") == "connect_calendar" || it.str("command_id") == "connect_later" }
        }
    }

    /** A reply before it is numbered: its line, face, widget and quick replies. */
    private class Answer(val line: String, val face: String?, val widget: JsonObject? = null, val quick: List<String> = emptyList(), val actions: List<JsonObject> = emptyList())

    private fun reply(user: Message, mood: String?, retryOf: Long?): Message = answer(user, mood).let {
        Message(nextId++, "friday", it.line, me.now(), face = it.face, replyTo = user.id, retryOf = retryOf,
            widgets = listOfNotNull(it.widget).toMutableList(), actions = it.actions, quick = if (me.care) emptyList() else it.quick)
    }

    /** Works out the reply to [user] from its words, in the order care, commands, plan, summary. */
    private fun answer(user: Message, mood: String?): Answer {
        val text = user.text.orEmpty()
        if (callsLeft() == 0) return Answer("That's all my replies for today. I've kept your message.", "sleepy")
        calls.merge(me.today(), 1, Int::plus)
        if (distressed(text)) {
            me.care = true
            val help = helpline()
            return Answer("I'm here. If you might hurt yourself, please talk to someone now.", "soft", help, actions = chips(help))
        }
        val lower = text.lowercase()
        val face = mood?.takeIf { it in MOODS } ?: "happy"
        Regex("^(?:remember|note)(?: that)?:?\\s+(.+)", RegexOption.IGNORE_CASE).find(text)?.let { m ->
            val note = try {
                me.notebook.add(m.groupValues[1], careSeen = me.care, kind = "noticed")
            } catch (e: Refused) {
                return Answer("I couldn't keep that: ${e.message}", "worried")
            }
            val data = obj("step" to "added", "kind" to note.kind, "note_id" to note.id, "text" to note.text, "label" to "In your notebook", "version" to note.version)
            return Answer("Noted.", face, widget("note-${note.id}", "note", "open", data, listOf(command("Undo", "note_undo"))))
        }
        Regex("^(?:add|todo|to-do|remind me to):?\\s+(.+)", RegexOption.IGNORE_CASE).find(text)?.let { m ->
            val title = m.groupValues[1].trim().removeSuffix(".")
            val result = op("add_task", "id" to "chat-${user.id}", "title" to title, "due_on" to me.today().toString())
            return changed(result, "added", title, "Due today", face)
        }
        Regex("^(?:done|did|finished|ticked?)\\s+(.+)", RegexOption.IGNORE_CASE).find(text)?.let { m ->
            val task = me.work.find(m.groupValues[1]) ?: return Answer("I can't find a to-do called \"${m.groupValues[1]}\".", "worried")
            val result = op("complete_task", "id" to task.id, "on_date" to me.today().toString(), "count" to task.count)
            return changed(result, "ticked", task.title, "Done today", "proud")
        }
        Regex("^(?:delete|remove)\\s+(.+)", RegexOption.IGNORE_CASE).find(text)?.let { m ->
            val task = me.work.find(m.groupValues[1]) ?: return Answer("I can't find a to-do called \"${m.groupValues[1]}\".", "worried")
            val data = obj("verb" to "delete_task", "target_id" to task.id, "title" to task.title, "detail" to (task.dueOn?.let { "Due $it" } ?: "No date"), "entity_version" to task.version)
            return Answer("Delete \"${task.title}\"?", face, widget("confirm-${user.id}", "confirm", "open", data, listOf(command("Delete", "confirm"), command("Keep", "keep"))))
        }
        if ("skip" in lower || "not today" in lower || "day off" in lower) {
            return Answer("Which is it?", "soft", skipWidget("skip-${user.id}"))
        }
        if ("check in" in lower || "check-in" in lower || "checkin" in lower || "how did" in lower) {
            val yesterday = me.plan.dayOrNull(me.today().minusDays(1))?.takeIf { it.status in setOf("draft", "confirmed") && !it.checkedIn }
            val day = yesterday?.day ?: me.today()
            val checkin = checkinWidget("checkin-${user.id}", day)
            return Answer("Let's look at ${if (yesterday != null) "yesterday" else "today"}.", face, checkin, actions = chips(checkin))
        }
        if ("plan" in lower || "today" in lower) {
            val d = me.plan.day()
            if (d.status == "none") me.plan.redraft(d)
            val plan = planWidget()
            return Answer(planLine(d), "focused", plan, actions = chips(plan))
        }
        return Answer(summary(), face, quick = listOf("Plan my day", "Check in"))
    }

    /** A reply showing a work change, with its undo. */
    private fun changed(result: JsonObject, verb: String, title: String, detail: String, face: String): Answer {
        if (result.str("status") != "ok") return Answer("I couldn't: ${result.str("message")}", "worried")
        val change = result["change"]!!.jsonObject
        val taskId = change.need("entity_id")
        val data = obj("rows" to listOf(obj("verb" to verb, "task_id" to taskId, "title" to title, "detail" to detail)))
        val undo = command("Undo", "undo", mapOf("change_id" to change.need("id")))
        return Answer("${verb.replaceFirstChar { it.uppercase() }}: $title.", face, widget("change-${change.need("id")}", "change", "open", data, listOf(undo)))
    }

    private fun summary(): String {
        val today = me.today()
        val due = me.work.dueOn(today)
        val open = due.filter { me.work.countOn(it.id, today) < it.count }
        return when {
            due.isEmpty() -> "Nothing is due today. Tell me \"add …\" to give yourself something."
            open.isEmpty() -> "All ${due.size} to-dos are done today. Nice."
            else -> "${due.size - open.size} of ${due.size} done today. Next up: ${open.first().title}."
        }
    }

    private fun greeting() = Message(0, "friday", "Hi${me.name?.let { ", ${it.substringBefore(' ')}" }.orEmpty()}. ${summary()}", me.now(),
        face = "happy", quick = listOf("Plan my day", "Check in"))

    /** Runs a command as a work op from the chat. */
    private fun op(type: String, vararg fields: Pair<String, Any?>): JsonObject =
        me.work.apply(obj("op_id" to "chat-op-${nextOp++}", "type" to type, *fields), via = "chat")

    // ---- widgets ----

    private fun widget(id: String, type: String, state: String, data: JsonObject, actions: List<JsonObject>, version: Int = 1) =
        obj("id" to id, "type" to type, "version" to version, "state" to state, "actions" to actions, "data" to data)

    private fun command(label: String, id: String, params: Map<String, String> = emptyMap()) =
        obj("kind" to "command", "label" to label, "command_id" to id, "params" to params)

    private fun planWidget(): JsonObject {
        val d = me.plan.day()
        val state = when (d.status) {
            "confirmed", "skipped", "failed" -> d.status
            else -> "draft"
        }
        val actions = if (state != "draft") emptyList() else listOf(
            command(if (d.blocks.isEmpty()) "Keep it empty" else "Confirm", if (d.blocks.isEmpty()) "confirm_empty" else "confirm", mapOf("version" to d.version.toString())),
            command("Not today", "open_skip"), command("Try again", "try_draft"),
        )
        return widget(me.plan.widgetId(d), "plan", state, me.plan.card(d), actions, d.version)
    }

    private fun skipWidget(id: String, step: String = "open", chosen: String? = null, counted: Boolean? = null): JsonObject {
        val actions = when (step) {
            "open" -> Plan.REASONS.map { (reason, label, _) -> command(label, "skip", mapOf("reason" to reason)) }
            "none_left" -> listOfNotNull(
                command("Skip anyway", "skip", mapOf("reason" to chosen.orEmpty(), "anyway" to "1")),
                command("One block", "minimum").takeIf { me.plan.day().blocks.isNotEmpty() },
                command("It's real", "overrule", mapOf("reason" to chosen.orEmpty())).takeIf { me.plan.overruleLeft > 0 },
            )
            else -> emptyList()
        }
        return widget(id, "skip", if (step == "open" || step == "none_left") "open" else "done", me.plan.skipData(step, chosen, counted), actions)
    }

    private fun helpline() = widget(
        "helpline-${nextId}", "helpline", "open",
        obj("name" to "Crisis line", "number" to HELPLINE, "hours" to "Any time", "note" to "Free and confidential."),
        listOf(
            obj("kind" to "client", "label" to "Call", "client_action" to "call", "params" to mapOf("number" to HELPLINE)),
            command("I'm okay now", "care_end"),
        ),
    )

    private fun checkinWidget(id: String, day: LocalDate, state: String = "open", editing: Boolean = false): JsonObject {
        val plan = me.plan.day(day)
        val blocks = plan.blocks.associateBy { it.taskId }
        val rows = me.work.dueOn(day).map { t ->
            val live = me.work.countOn(t.id, day)
            obj(
                "task_id" to t.id, "title" to t.title, "section" to if (t.id in blocks) "plan" else "also",
                "time" to blocks[t.id]?.let { hhmm(it.start) }, "of" to t.count, "live" to live,
                "max" to t.count, "counted" to (live >= t.count), "read_only" to (state != "open"),
            )
        }
        val done = rows.count { it.bool("counted") == true }
        val data = obj(
            "day" to day.toString(), "kind" to if (day == me.today()) "evening" else "yesterday",
            "version" to plan.version,
            "title" to if (day == me.today()) "How did today go?" else "How did yesterday go?", "rows" to rows,
            "done" to done, "of" to rows.size, "editing" to editing,
            "reasons" to REASONS.map { (reason, label) -> obj("id" to reason, "label" to label) },
        )
        val actions = if (state == "open") listOf(command("Save", "checkin_save"), command("Not now", "checkin_skip")) else listOf(command("Change", "checkin_change"))
        return widget(id, "checkin", state, data, actions, plan.version)
    }

    // ---- widget commands ----

    /** Applies a widget's command; the widget comes back in its new state, with any new messages. */
    fun act(body: JsonObject): JsonObject {
        val widgetId = body.need("widget_id")
        val commandId = body.need("command_id")
        val params = (body["params"] as? JsonObject)?.mapValues { (it.value as? JsonPrimitive)?.content.orEmpty() }.orEmpty()
        val holder = thread().lastOrNull { m -> m.widgets.any { it.str("id") == widgetId } }
            ?: refuse(404, "not_found", "No such widget today")
        val old = holder.widgets.first { it.str("id") == widgetId }
        if (old.str("state") !in setOf("open", "draft") && commandId !in setOf("checkin_change", "care_on", "care_off", "care_end", "connect_later")) {
            refuse(409, "widget_closed", "This card is closed")
        }
        val said = mutableListOf<Message>()
        fun say(line: String, face: String? = null, widget: JsonObject? = null, actions: List<JsonObject> = emptyList()) {
            said += Message(nextId++, "friday", line, me.now(), face = face, widgets = listOfNotNull(widget).toMutableList(), actions = actions)
        }
        val data = old["data"] as? JsonObject ?: obj()
        val next: JsonObject = when (commandId) {
            "confirm", "confirm_empty" -> if (old.str("type") == "confirm") {
                val id = data.need("target_id")
                val current = me.work.tasks[id]
                if (current == null || current.version != data.int("entity_version")) {
                    say("It changed since you asked, so I left it.", "worried")
                    restate(old, "refused")
                } else {
                    op("delete_task", "id" to id)
                    say("Deleted \"${current.title}\".")
                    restate(old, "done")
                }
            } else {
                me.plan.confirm(me.plan.day(), params["version"]?.toIntOrNull())
                if (me.calendar == null) {
                    say("Locked in. Want it in your calendar?", "proud", actions = listOf(
                        obj("kind" to "client", "label" to "Connect calendar", "client_action" to "connect_calendar"),
                        obj("kind" to "command", "label" to "Later", "command_id" to "connect_later", "widget_id" to widgetId),
                    ))
                } else {
                    say("Locked in, and in your calendar.", "proud")
                }
                planWidget()
            }
            "try_draft" -> me.plan.redraft(me.plan.day()).let { planWidget() }
            "minimum" -> {
                me.plan.minimum(me.plan.day())
                say("Just the one block, then.", "soft")
                if (old.str("type") == "skip") restate(old, "done") else planWidget()
            }
            "connect_later" -> old.also { say("Fine, later.") }
            "open_skip" -> old.also { say("Which is it?", "soft", skipWidget("skip-${nextId}")) }
            "skip" -> {
                val reason = params["reason"]?.takeIf { r -> Plan.REASONS.any { it.first == r } }
                    ?: refuse(422, "invalid_reason", "Pick a reason")
                val counted = me.plan.skip(me.plan.day(), reason, anyway = params["anyway"] == "1")
                when {
                    counted != null -> skipWidget(widgetId, if (counted) "counted" else "done", reason, counted)
                        .also { say(if (counted) "Skipped. It counts: ${me.plan.skipsLeft} left." else "Rest well. This one doesn't count.", "soft") }
                    me.plan.day().status in setOf("confirmed", "skipped") -> restate(old, "expired")
                    else -> skipWidget(widgetId, "none_left", reason)
                }
            }
            "overrule" -> {
                me.plan.overrule(me.plan.day(), params["reason"]?.ifEmpty { null } ?: data.str("chosen") ?: "other")
                say("Okay. I believe you.", "soft")
                restate(old, "done")
            }
            "undo", "undo_change" -> {
                val changeId = params["change_id"]?.toLongOrNull() ?: old.actionParam("change_id")?.toLongOrNull()
                    ?: refuse(422, "invalid_command", "Nothing to undo")
                me.work.undoChange(changeId, "chat-op-${nextOp++}")
                restate(old, "undone")
            }
            "keep", "note_keep" -> restate(old, "kept")
            "note_undo", "note_forget" -> {
                data.str("note_id")?.let { me.notebook.forgetNow(it) }
                restate(old, if (commandId == "note_undo") "undone" else "done")
            }
            "checkin_save" -> saveCheckin(old, params["answers"]).also { say(it.second, "proud") }.first
            "checkin_change" -> checkinWidget(widgetId, LocalDate.parse(data.need("day")), "open", editing = true)
            "checkin_skip" -> restate(old, "missed")
            "care_on" -> old.also { me.care = true }
            "care_off", "care_end" -> restate(old, "done").also {
                me.care = false
                say("Glad you're okay. I'm here if it comes back.", "soft")
            }
            "apply_changes", "undo_todo_changes" -> refuse(409, "nothing_to_apply", "There are no changes waiting")
            else -> refuse(422, "invalid_command", "Unknown command $commandId")
        }
        // Every copy of the widget in today's thread takes the new state, and the chips that offer its
        // commands with it, so a re-read shows it; today's plan card follows whatever the command did.
        for (m in thread()) {
            if (m.widgets.none { it.str("id") == widgetId }) continue
            m.widgets.replaceAll { if (it.str("id") == widgetId) next else it }
            if (m.actions.any { it.str("widget_id") == widgetId }) m.actions = chips(next)
        }
        planChanged()
        thread() += said
        return obj("widget" to next, "messages" to said.map { json(it) })
    }

    /** Applies the check-in's answers (`CheckinAnswers.json`) as completions, and writes the day page. */
    private fun saveCheckin(old: JsonObject, answers: String?): Pair<JsonObject, String> {
        val day = LocalDate.parse((old["data"] as JsonObject).need("day"))
        val list = answers?.let { Json.parseToJsonElement(it) as? JsonArray }.orEmpty()
        val reasons = HashMap<String, String>()
        for (a in list.map { it.jsonObject }) {
            val taskId = a.need("task_id")
            val done = a.int("done") ?: 0
            a.str("reason")?.let { reasons[taskId] = it }
            if (done > 0) op("complete_task", "id" to taskId, "on_date" to day.toString(), "count" to done)
            else if (me.work.countOn(taskId, day) > 0) op("reopen_task", "id" to taskId, "on_date" to day.toString())
        }
        val due = me.work.dueOn(day)
        val (well, slipped) = due.partition { me.work.countOn(it.id, day) >= it.count }
        me.plan.day(day).checkedIn = true
        me.notebook.checkin(
            day, well.size, due.size, well.map { it.title },
            slipped.map { t -> t.title + (REASONS.firstOrNull { it.first == reasons[t.id] }?.let { ": ${it.second}" } ?: "") },
        )
        return checkinWidget(old.need("id"), day, "saved") to "Saved: ${well.size} of ${due.size} done."
    }

    private fun restate(widget: JsonObject, state: String) = JsonObject(widget + ("state" to json(state)))
    private fun JsonObject.actionParam(key: String): String? =
        (this["actions"] as? JsonArray)?.firstNotNullOfOrNull { (it.jsonObject["params"] as? JsonObject)?.str(key) }

    private fun json(m: Message) = obj(
        // Friday's words travel as `lines` (what the app's reply rows read); the user's as `text`.
        "id" to m.id, "role" to m.role, "client_id" to m.clientId, "text" to m.text,
        "lines" to if (m.role == "friday") listOfNotNull(m.text) else emptyList(), "face" to m.face,
        "quick_replies" to m.quick, "actions" to m.actions, "retry_of" to m.retryOf, "status" to "ok",
        "reply_to" to m.replyTo, "created_at" to stamp(m.at, me.zone), "widgets" to m.widgets,
    )

    companion object {
        const val CALLS_PER_DAY = 40
        const val HELPLINE = "988"
        val MOODS = setOf("proud", "happy", "focused", "worried", "sad", "sleepy")

        /** Why a row came in under target: the ids `CheckinReason` reads. */
        val REASONS = listOf("tired" to "Tired", "no_time" to "No time", "chose_not" to "Chose not to", "other" to "Other")
    }
}
