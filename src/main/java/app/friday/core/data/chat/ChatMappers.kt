package app.friday.core.data.chat

import android.util.Log
import app.friday.core.data.plan.PlanMappers
import app.friday.core.network.ChatMessageDto
import app.friday.core.network.ChatTodayDto
import app.friday.core.network.ChatWidgetCodec
import app.friday.core.network.ChatWidgetDto
import app.friday.core.network.CheckinWidgetDto
import app.friday.core.network.MessageActionDto
import app.friday.core.network.NoteWidgetDto
import app.friday.core.network.SendResponseDto
import app.friday.core.network.WidgetActionDto
import app.friday.domain.talk.ChangeRow
import app.friday.domain.talk.ChangeVerb
import app.friday.domain.talk.ChatDay
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.CheckinCard
import app.friday.domain.talk.CheckinKind
import app.friday.domain.talk.CheckinReason
import app.friday.domain.talk.CheckinReasonChip
import app.friday.domain.talk.CheckinRow
import app.friday.domain.talk.CheckinState
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.ConfirmVerb
import app.friday.domain.talk.Face
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.NoteCard
import app.friday.domain.talk.NoteKind
import app.friday.domain.talk.NoteStep
import app.friday.domain.talk.PlanState
import app.friday.domain.talk.Role
import app.friday.domain.talk.SendResult
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetAction
import app.friday.domain.talk.WidgetState
import java.time.LocalDate
import kotlinx.serialization.json.JsonObject

object ChatMappers {

    /** Sink for non-fatal client signals (e.g. an unknown `widget.type`). Default is
     *  logcat; it can be replaced. */
    @Volatile
    var log: (String) -> Unit = { Log.i(TAG, it) }

    private const val TAG = "Chat"

    /**
     * The top-level day is parsed without runCatching, so a malformed `dto.day` throws out of this
     * call instead of degrading.
     */
    fun day(dto: ChatTodayDto): ChatDay = ChatDay(
        day = LocalDate.parse(dto.day),
        messages = dto.messages.map { message(it) },
        callsLeft = dto.callsLeft,
        care = dto.care,
        greeting = dto.greeting?.let { message(it) },
    )

    fun send(dto: SendResponseDto): SendResult = SendResult(
        inProgress = dto.inProgress,
        message = message(dto.message),
        reply = dto.reply?.let { message(it) },
        callsLeft = dto.callsLeft,
        care = dto.care,
        after = dto.messages.map { message(it) },
    )

    /**
     * Any role other than exactly "user" reads as Friday, and any status other than "pending" or
     * "error" reads as Ok. Actions with an unknown kind are dropped, not kept as blanks.
     */
    fun message(dto: ChatMessageDto): ChatMessage = ChatMessage(
        id = dto.id,
        role = if (dto.role == "user") Role.User else Role.Friday,
        clientId = dto.clientId,
        text = dto.text,
        lines = dto.lines,
        face = Face.of(dto.face),
        quickReplies = dto.quickReplies,
        actions = dto.actions.mapNotNull { chip(it) },
        go = dto.go?.let { action(it) },
        retryOf = dto.retryOf,
        status = when (dto.status) {
            "pending" -> MessageStatus.Pending
            "error" -> MessageStatus.Error
            else -> MessageStatus.Ok
        },
        replyTo = dto.replyTo,
        widgets = dto.widgets.map { widget(it) },
    )

    /** One entry in `message.widgets[]` → a [Widget]. An unknown `type` becomes
     *  [Widget.Unknown] plus one log line, `widget_unknown_type type=<first 32 chars>`. */
    fun widget(json: JsonObject): Widget = when (val card = ChatWidgetCodec.decode(json)) {
        is ChatWidgetDto.Plan -> Widget.Plan(
            id = card.widget.id,
            planState = PlanState.of(card.widget.state),
            card = PlanMappers.card(card.widget.data),
            note = card.widget.note,
        )
        is ChatWidgetDto.Confirm -> {
            // Only `data.verb` picks the action: a verb outside these two makes the whole card
            // Unknown, since a confirm card cannot stand without a verb.
            val verb = when (card.widget.data.verb) {
                "delete_task" -> ConfirmVerb.DeleteTask
                "archive_goal" -> ConfirmVerb.ArchiveGoal
                else -> null // a verb the app doesn't know → Unknown
            }
            if (verb == null) unknown(card.widget.id, card.widget.type)
            else Widget.Confirm(
                id = card.widget.id,
                state = state(card.widget.state),
                actions = actions(card.widget.actions),
                note = card.widget.note,
                verb = verb, // decided from `data` alone — never `note`
                title = card.widget.data.title,
                detail = card.widget.data.detail,
            )
        }
        is ChatWidgetDto.Skip -> Widget.Skip(
            id = card.widget.id,
            state = state(card.widget.state),
            actions = actions(card.widget.actions),
            note = card.widget.note,
            card = PlanMappers.skip(card.widget.data),
        )
        is ChatWidgetDto.Change -> Widget.Change(
            id = card.widget.id,
            state = state(card.widget.state),
            actions = actions(card.widget.actions),
            note = card.widget.note,
            rows = card.widget.data.rows.map {
                ChangeRow(ChangeVerb.of(it.verb), it.title, it.detail)
            },
        )
        is ChatWidgetDto.Helpline -> Widget.Helpline(
            id = card.widget.id,
            state = state(card.widget.state),
            actions = actions(card.widget.actions),
            note = card.widget.note,
            name = card.widget.data.name,
            number = card.widget.data.number,
            hours = card.widget.data.hours,
            line = card.widget.data.note,
        )
        is ChatWidgetDto.Checkin -> checkin(card.widget)
        is ChatWidgetDto.Note -> note(card.widget)
        is ChatWidgetDto.Unknown -> unknown(card.id, card.type)
    }

    /** The check-in widget → its card. Each `reasons[]` chip maps id → [CheckinReason]
     *  and keeps its own label; a chip with an id the app doesn't know is dropped. */
    private fun checkin(w: CheckinWidgetDto): Widget {
        // LocalDate.parse throws on a malformed day; runCatching turns that into null, so a day
        // like "2024-13-40" yields Unknown instead of a crash.
        val day = runCatching { LocalDate.parse(w.data.day) }.getOrNull()
            ?: return unknown(w.id, w.type) // a day that isn't a day → Unknown
        val d = w.data
        val card = CheckinCard(
            day = day,
            kind = CheckinKind.of(d.kind),
            version = d.version,
            title = d.title,
            rows = d.rows.map { r ->
                CheckinRow(
                    taskId = r.taskId,
                    title = r.title,
                    also = r.section == "also",
                    time = r.time,
                    of = r.of,
                    live = r.live,
                    draft = r.draft,
                    max = r.max,
                    counted = r.counted,
                    reason = CheckinReason.of(r.reason),
                    readOnly = r.readOnly,
                    deleted = r.deleted,
                    changed = r.changed,
                )
            },
            more = d.more,
            done = d.done,
            of = d.of,
            editing = d.editing,
            reasons = d.reasons.mapNotNull { r ->
                CheckinReason.of(r.id)?.let { reason -> CheckinReasonChip(reason, r.label) }
            },
            label = d.label,
        )
        // The check-in card uses CheckinState.of instead of the shared state(), and maps no action
        // buttons.
        return Widget.Checkin(
            id = w.id,
            checkinState = CheckinState.of(w.state),
            card = card,
            note = w.note,
        )
    }

    /** The notes card: `data.step` keys the mode; an unknown step → the unknown tail. */
    private fun note(w: NoteWidgetDto): Widget {
        // `data.step` is required; without a step the app cannot choose a mode, so the card falls
        // to the Unknown tail.
        val step = NoteStep.of(w.data.step)
            ?: return unknown(w.id, w.type)
        // Unlike the check-in, a missing or malformed `day` here becomes null and the card still
        // shows; only an unknown step turns it into Unknown.
        val card = NoteCard(
            step = step,
            kind = NoteKind.of(w.data.kind),
            text = w.data.text,
            label = w.data.label,
            noteId = w.data.noteId,
            day = w.data.day?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
            version = w.data.version,
        )
        return Widget.Note(
            id = w.id,
            state = state(w.state),
            actions = actions(w.actions),
            note = w.note,
            card = card,
        )
    }

    /**
     * A kind other than these three yields null, and message() drops that chip through mapNotNull.
     */
    fun chip(dto: MessageActionDto): MessageAction? = when (dto.kind) {
        // A phrase to send; without its own text the label is sent.
        "text" -> MessageAction.Send(dto.label, dto.text ?: dto.label, dto.primary)
        // Local navigation on the client, not a server command.
        "client" -> clientAction(dto.clientAction, dto.params)
            ?.let { MessageAction.Client(dto.label, it, dto.primary) }
        // A fixed command tag bound to a widget; an unknown tag or missing widget id
        // drops the chip.
        "command" -> {
            // Both the tag and the widget id must be present; if either is missing, the chip is
            // dropped instead of sending a command with no target.
            val id = CommandId.of(dto.commandId)
            val widget = dto.widgetId
            if (id != null && widget != null) {
                MessageAction.Command(dto.label, id, widget, dto.params, dto.primary)
            } else {
                null
            }
        }
        else -> null
    }

    /** The one Unknown tail, so every caller logs identically. */
    private fun unknown(id: String, type: String): Widget {
        // The log line is capped so a long `type` cannot flood the log; a 100-char type logs only
        // its first 32 chars, while a short one logs whole.
        log("widget_unknown_type type=${type.take(MAX_TYPE)}")
        // The full, untrimmed type stays on the widget; only the log line is shortened.
        return Widget.Unknown(id = id, type = type)
    }

    /**
     * Matches an entry name ignoring case, so "expired", "EXPIRED" and "Expired" all map to
     * Expired; anything unmatched, including an empty string, also lands there.
     */
    private fun state(wire: String): WidgetState =
        WidgetState.entries.firstOrNull { it.name.equals(wire, ignoreCase = true) }
            ?: WidgetState.Expired // an unknown state reads as Expired

    private fun actions(list: List<WidgetActionDto>): List<WidgetAction> =
        list.mapNotNull { action(it) }

    /** One widget action → a [WidgetAction]; unknown kind/tag → null (the button is
     *  dropped). */
    fun action(dto: WidgetActionDto): WidgetAction? = when (dto.kind) {
        "command" -> CommandId.of(dto.commandId)?.let { WidgetAction.Command(dto.label, it, dto.params) }
        "client" -> clientAction(dto.clientAction, dto.params)?.let { WidgetAction.Client(dto.label, it) }
        else -> null
    }

    /** A wire `client_action` tag (+ its params) → a [ClientAction]; unknown → null.
     *
     *  - `call` needs a non-blank `number` param, otherwise the button is dropped.
     *  - `open_day` needs a `day` param that parses as a date, otherwise the button
     *    is dropped. */
    private fun clientAction(wire: String?, params: Map<String, String>): ClientAction? = when (wire) {
        "edit_plan" -> ClientAction.EditPlan
        "add_task" -> ClientAction.AddTask
        "connect_calendar" -> ClientAction.ConnectCalendar
        "call" -> params["number"]?.takeIf { it.isNotBlank() }?.let(ClientAction::Call)
        "open_goals" -> ClientAction.OpenGoals
        "open_tasks" -> ClientAction.OpenTasks
        "open_day" -> params["day"]
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?.let(ClientAction::OpenDay)
        else -> null
    }

    /**
     * Used only for the prefix written by unknown(); Widget.Unknown keeps the full type.
     */
    private const val MAX_TYPE = 32 // longest `type` prefix written to the log
}
