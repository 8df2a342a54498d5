/*
 * Simulates one check-in day in memory and turns it into chat messages with check-in and note
 * cards. The fields hold which check-ins are shown, the evening done counts and reasons, the
 * saved, editing and closed flags, and per-card version counters. messages() and state() only read
 * that state. act() routes a tapped command to the evening, yesterday or note handler, which
 * changes the state, records into the optional notebook and returns the redrawn card. Each
 * configure that changes something, and each act call, bumps the revision so watchers of changed
 * can rebuild from messages().
 */
package app.friday.core.data.notebook

import app.friday.core.common.TimeSource
import app.friday.core.network.CheckinStateDto
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.CheckinCard
import app.friday.domain.talk.CheckinKind
import app.friday.domain.talk.CheckinReason
import app.friday.domain.talk.CheckinReasonChip
import app.friday.domain.talk.CheckinRow
import app.friday.domain.talk.CheckinState
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.Face
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.NoteCard
import app.friday.domain.talk.NoteKind
import app.friday.domain.talk.NoteStep
import app.friday.domain.talk.Role
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetAction
import app.friday.domain.talk.WidgetState
import app.friday.domain.work.rules.WorkDay
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A fake check-in day: the seeded evening and yesterday check-in cards and
 * note cards, and the handling of the commands tapped on them.
 */
class FakeCheckinDay(
    private val time: TimeSource,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) {

    companion object {
        /**
         * The noteId of the day-page note card; undoing that card removes the page line by its
         * text, not by this id.
         */
        private const val DAY_NOTE = "day"

        /**
         * Widget id of the evening card; act() matches cards against it and the one below to pick
         * a handler.
         */
        const val EVENING = "fake-checkin-evening"

        const val YESTERDAY = "fake-checkin-yesterday"

        /** The reason chips offered on check-in cards. */
        val REASONS = listOf(
            CheckinReasonChip(CheckinReason.Tired, "Tired"),
            CheckinReasonChip(CheckinReason.NoTime, "No time"),
            CheckinReasonChip(CheckinReason.ChoseNot, "Chose not to"),
            CheckinReasonChip(CheckinReason.Other, "Something else"),
        )

        /** How long before now the pending evening check-in reports it opened. */
        private const val SECONDS_BEFORE = 60L
    }

    // Optional sink for saves and note taps; while it is null every ?. call is skipped, so cards
    // still redraw but nothing is recorded.
    var notebook: FakeNotebookRepository? = null

    private val revision = MutableStateFlow(0)

    /** Bumps on every configuration change and every command acted on. */
    val changed: StateFlow<Int> = revision.asStateFlow()

    // Counts only the configure calls that passed the no-change check.
    var setup = 0
        private set

    // Together with eveningEditing this picks the evening view: saved and not editing gives the
    // collapsed card, anything else gives the open rows.
    private var eveningSaved = false

    private var eveningEditing = false

    // Raised on every save and every change, and sent back as the "version" param of the Save
    // command, so each redrawn card carries a new number.
    private var eveningVersion = 1

    /** Done count per evening task. */
    private val eveningCounts = mutableMapOf(
        "neet" to 1,
        "copy" to 1,
        "gym" to 0,
        "bill" to 1,
        "rahul" to 0,
    )

    /** Reason given per evening task. */
    private val reasons = mutableMapOf<String, CheckinReason>()

    // Null while yesterday is open; Saved or Missed after a save or skip; configure sets it back
    // to null.
    private var yesterdayClosed: CheckinState? = null

    private var yesterdayVersion = 1

    /** Set once something has started watching. */
    private val watching = AtomicBoolean(false)

    /** Returns true only for the first caller. */
    fun startWatching(): Boolean = watching.compareAndSet(false, true)

    /** Whether the evening check-in is shown. */
    var evening = true
        private set

    // Only configure writes it; it gates yesterday's message in messages() and its status in
    // state().
    var yesterdayDue = false
        private set

    /** Sets which check-ins are shown and resets them; does nothing if unchanged. */
    fun configure(evening: Boolean, yesterdayDue: Boolean) {
        // Same flags return early with no reset and no revision bump, so repeating a configure
        // keeps saved answers.
        if (evening == this.evening && yesterdayDue == this.yesterdayDue) return
        this.evening = evening
        this.yesterdayDue = yesterdayDue
        // The flags reset, but eveningCounts and reasons are left as they are, so earlier answers
        // carry into the next open card.
        eveningSaved = false
        eveningEditing = false
        yesterdayClosed = null
        setup++
        revision.value = revision.value + 1
    }

    // Every date in cards, notes and notebook records goes through here, so a fixed TimeSource
    // pins the whole day.
    private fun today(): LocalDate = WorkDay.of(time.now(), zone(), null)

    private fun weekday(day: LocalDate): String =
        day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)

    /** The check-in state for today and yesterday. */
    fun state(): CheckinStateDto {
        // A timestamp one minute before now in the current zone, as an ISO offset string; for
        // example, now at 21:00:00 gives 20:59:00 with the zone's offset.
        val opens = time.now().minusSeconds(SECONDS_BEFORE).atZone(zone()).toOffsetDateTime().toString()
        return CheckinStateDto(
            evening = when {
                // Checked first so a hidden evening reports "none" even after it was saved.
                !evening -> "none"
                eveningSaved -> "saved"
                else -> "pending"
            },
            yesterday = when {
                !yesterdayDue -> "none"
                // Both a save and a skip close yesterday, and both report "none" here.
                yesterdayClosed == null -> "due"
                else -> "none"
            },
            opensAt = if (evening && !eveningSaved) {
                opens
            } else {
                null
            },
        )
    }

    private fun eveningRows(): List<CheckinRow> {
        // Drafts are filled only while editing; otherwise every row gets a null draft.
        val drafts = if (eveningEditing) eveningCounts else emptyMap()
        return listOf(
            CheckinRow("neet", "NeetCode", false, "09:30", 2, eveningCounts.getValue("neet"), drafts["neet"], 2, true),
            CheckinRow("copy", "Store page copy", false, "11:00", 0, eveningCounts.getValue("copy"), drafts["copy"]),
            CheckinRow("gym", "Gym", false, "19:00", 0, eveningCounts.getValue("gym"), drafts["gym"], 0, false, reasons["gym"]),
            CheckinRow("bill", "Pay electricity bill", true, null, 0, eveningCounts.getValue("bill"), drafts["bill"]),
            CheckinRow("rahul", "Reply to Rahul", true, null, 0, eveningCounts.getValue("rahul"), drafts["rahul"], 0, false, reasons["rahul"]),
            // Done elsewhere.
            CheckinRow("passport", "Passport form", true, null, 0, 0, null, 0, false, null, true),
            // Deleted.
            CheckinRow("gone", "", true, null, 0, 0, null, 0, false, null, true, true),
        )
    }

    /** Whether a row counts as done. */
    private fun doneLive(row: CheckinRow): Boolean =
        !row.deleted && (row.doneElsewhere || row.live >= row.of)

    // A fixed list, so yesterday's done count and size never change between calls.
    private fun yesterdayRows(): List<CheckinRow> = listOf(
        CheckinRow("neet", "NeetCode", false, "09:30", 2, 1, null, 2, true),
        CheckinRow("copy", "Store page copy", false, "11:00", 0, 1),
        CheckinRow("gym", "Gym", false, "19:00", 0, 0),
        CheckinRow("bill", "Pay electricity bill", true, null, 0, 1),
    )

    // The title is "Yesterday · Tuesday" for yesterday and "Tuesday · check-in" otherwise; done
    // counts doneLive rows and of counts non-deleted rows.
    private fun card(
        day: LocalDate,
        kind: CheckinKind,
        version: Int,
        rows: List<CheckinRow>,
        label: String?,
    ): CheckinCard = CheckinCard(
        day = day,
        kind = kind,
        version = version,
        title = if (kind == CheckinKind.Yesterday) "Yesterday · " + weekday(day) else weekday(day) + " · check-in",
        rows = rows,
        done = rows.count(::doneLive),
        of = rows.count { !it.deleted },
        editing = kind == CheckinKind.Evening && eveningEditing,
        reasons = REASONS,
        label = label,
    )

    private fun eveningWidget(): Widget.Checkin {
        val day = today()
        val rows = eveningRows()
        // The tally is taken from the full row list, even when the saved card is drawn with no
        // rows.
        val tally = rows.count { doneLive(it) } to rows.count { !it.deleted }
        // The saved, not editing card drops its rows and shows only the label, for example "☾
        // Friday · 4 of 6 · saved" when 4 of 6 non-deleted rows are done.
        return if (eveningSaved && !eveningEditing) {
            Widget.Checkin(
                id = EVENING,
                checkinState = CheckinState.Saved,
                card = card(day, CheckinKind.Evening, eveningVersion, emptyList(),
                    label = "☾ " + weekday(day) + " · " + tally.first + " of " + tally.second + " · saved"),
            )
        } else {
            Widget.Checkin(EVENING, CheckinState.Open, card(day, CheckinKind.Evening, eveningVersion, rows, label = null))
        }
    }

    // Uses the same condition as eveningWidget, so the card and its buttons always match.
    private fun eveningActions(): List<MessageAction> =
        if (eveningSaved && !eveningEditing) {
            listOf(
                MessageAction.Command("Change answers", CommandId.CheckinChange, EVENING),
                MessageAction.Client("Open the page", ClientAction.OpenDay(today())),
            )
        } else {
            listOf(
                MessageAction.Command(
                    "Save my day", CommandId.CheckinSave, EVENING, mapOf("version" to eveningVersion.toString()), primary = true,
                ),
            )
        }

    private fun yesterdayWidget(): Widget.Checkin {
        val day = today().minusDays(1)
        // A saved card shows no rows, while a missed card keeps its rows so they can still be
        // saved.
        return when (yesterdayClosed) {
            CheckinState.Saved -> Widget.Checkin(
                YESTERDAY, CheckinState.Saved,
                card(day, CheckinKind.Yesterday, yesterdayVersion, emptyList(),
                    label = "☾ " + weekday(day) + " · " + yesterdayTally() + " · saved"),
            )
            CheckinState.Missed -> Widget.Checkin(
                YESTERDAY, CheckinState.Missed,
                card(day, CheckinKind.Yesterday, yesterdayVersion, yesterdayRows(),
                    label = "☾ " + weekday(day) + " · missed"),
            )
            else -> Widget.Checkin(YESTERDAY, CheckinState.Open,
                card(day, CheckinKind.Yesterday, yesterdayVersion, yesterdayRows(), label = null))
        }
    }

    // Saved offers only opening the page; the open state offers both save and skip.
    private fun yesterdayActions(): List<MessageAction> = when (yesterdayClosed) {
        CheckinState.Saved -> listOf(
            MessageAction.Client("Open the page", ClientAction.OpenDay(today().minusDays(1))),
        )
        // A missed day can still be saved.
        CheckinState.Missed -> listOf(saveYesterday())
        else -> listOf(
            saveYesterday(),
            MessageAction.Command("Skip yesterday", CommandId.CheckinSkip, YESTERDAY),
        )
    }

    // The version param is read when the action is built, so it is the value current at drawing
    // time.
    private fun saveYesterday(): MessageAction.Command = MessageAction.Command(
        "Save yesterday", CommandId.CheckinSave, YESTERDAY,
        mapOf("version" to yesterdayVersion.toString()), primary = true,
    )

    /** A note card; day notes carry today's date. */
    private fun note(
        id: String,
        step: NoteStep,
        kind: NoteKind,
        text: String,
        label: String,
        noteId: String,
        actions: List<WidgetAction> = listOf(undo),
    ): Widget.Note = Widget.Note(
        id,
        WidgetState.Open,
        actions,
        null,
        NoteCard(
            step = step,
            kind = kind,
            text = text,
            label = label,
            noteId = noteId,
            day = if (kind == NoteKind.Day) today() else null,
        ),
    )

    // Shared by note()'s default actions and by the Forget redraw, so each Undo button is the same
    // command.
    private val undo = WidgetAction.Command("Undo", CommandId.NoteUndo)

    /** A message from Friday with the given lines, actions and cards. */
    private fun say(lines: List<String>, face: Face = Face.Room, actions: List<MessageAction> = emptyList(), widgets: List<Widget> = emptyList()): ChatMessage =
        ChatMessage(
            0L,
            Role.Friday,
            face = face,
            lines = lines,
            actions = actions,
            widgets = widgets,
        )

    /**
     * The seeded conversation: yesterday's check-in when it is due, three note
     * cards, and the evening check-in when it is shown.
     */
    fun messages(): List<ChatMessage> = buildList {
        // Message order is fixed: yesterday first when due, then the three notes, then the evening
        // card when shown; each call rebuilds them from the current state.
        if (yesterdayDue) {
            add(
                say(
                    lines = listOf("Morning. " + weekday(today().minusDays(1)) + " didn't get marked.", "Quick look before we plan?"),
                    actions = yesterdayActions(),
                    widgets = listOf(yesterdayWidget()),
                ),
            )
        }
        // A said note in the Added step; undoing it marks the note forgotten in the notebook.
        add(say(
            lines = listOf("Noted. Your focus blocks move to the evening from tomorrow."),
            widgets = listOf(note("fake-note-1", NoteStep.Added, NoteKind.Said, "I'm a night owl. I like doing tasks late at night.", "Noted", "said-1")),
        ))
        // The day note carries today's date; undoing it removes the line from today's page by its
        // text.
        add(say(
            lines = listOf("On today's page. Go easy on that first block."),
            face = Face.Soft,
            widgets = listOf(note("fake-note-2", NoteStep.Day, NoteKind.Day, "Slept badly, head's foggy.", "Added to today's page", DAY_NOTE)),
        ))
        // The Ask step swaps the default Undo for Forget and Keep.
        add(say(
            lines = listOf("Okay. Forget that note?"),
            widgets = listOf(note(
                "fake-note-3", NoteStep.Ask, NoteKind.Said, "Mondays are meeting days. Keep them light.",
                "Forget this note?", "said-2",
                actions = listOf(
                    WidgetAction.Command("Forget", CommandId.NoteForget),
                    WidgetAction.Command("Keep", CommandId.NoteKeep),
                ),
            )),
        ))
        // Built last so its card and actions reflect the latest evening state.
        if (evening) {
            add(say(listOf("Two of three blocks done, and NeetCode both times.", "How did Gym and Rahul go?"), actions = eveningActions(), widgets = listOf(eveningWidget())))
        }
    }

    /** The result of a command on a card: the redrawn card, its actions and any reply. */
    class Outcome(
        val widget: Widget,
        val cardActions: List<MessageAction>? = null,
        val messages: List<ChatMessage> = emptyList(),
    )

    /** Returns the outcome, or null when the card or command is not handled here. */
    fun act(card: Widget, command: CommandId, params: Map<String, String>): Outcome? {
        /**
         * Checkin cards are matched by id, while note cards go to noteTapped whatever their id.
         */
        val widget = when {
            card is Widget.Checkin && card.id == EVENING -> {
                evening(command, params)
            }
            card is Widget.Checkin && card.id == YESTERDAY -> {
                yesterday(command)
            }
            card is Widget.Note -> {
                // Note taps always yield an Outcome with only the widget, with no card actions and
                // no reply.
                Outcome(noteTapped(card, command))
            }
            else -> null
        }
        // Every call bumps the revision, handled or not.
        revision.value = revision.value + 1
        /**
         * Null when the card is neither check-in id nor a note, or when the handler rejects the
         * command.
         */
        return widget
    }

    /** Saves the evening answers, or re-opens the saved card for changes. */
    private fun evening(command: CommandId, params: Map<String, String>): Outcome? {
        return when (command) {
            CommandId.CheckinSave -> {
                // A copy taken before the answers are applied, so the comparison below can see
                // whether anything changed.
                val before = eveningCounts.toMap() to reasons.toMap()
                // A malformed or missing payload yields no answers, so the save goes ahead with
                // the counts as they were.
                for ((task, done, reason) in answers(params["answers"])) {
                    // Only known tasks take a count; the reason is recorded either way.
                    if (task in eveningCounts) eveningCounts[task] = done
                    // An answer without a reason clears any reason stored earlier for that task.
                    if (reason == null) reasons.remove(task) else reasons[task] = reason
                }
                // Only a repeat save can count as unchanged; the first save always replies.
                val unchanged = eveningSaved && before == (eveningCounts.toMap() to reasons.toMap())
                eveningSaved = true
                eveningEditing = false
                // Raised before the redraw so the new card and its Save action carry the new
                // version.
                eveningVersion++
                val all = eveningRows()
                val committed = all.count(::doneLive)
                val total = all.count { !it.deleted }
                // Records today with the freshly counted totals; for example 4 done of 6 gives "4
                // of 6 done.".
                notebook?.recordCheckin(today(), face = "happy", status = DayStatus.Saved, outcome = "$committed of $total done.", done = committed, of = total)
                Outcome(
                    eveningWidget(),
                    eveningActions(),
                    // Saving an unchanged set spoke the first time and does not again.
                    if (unchanged) emptyList() else listOf(say(listOf("$committed of $total. Saved. Sleep well."), face = Face.Happy)),
                )
            }
            // eveningSaved stays true, so state() still reports "saved" while the card is open for
            // edits.
            CommandId.CheckinChange -> {
                eveningEditing = true
                eveningVersion++
                Outcome(eveningWidget(), eveningActions())
            }
            else -> null
        }
    }

    /** Saves or skips yesterday's check-in. */
    private fun yesterday(command: CommandId): Outcome? {
        // Yesterday's rows are fixed, so the counts recorded below are the same on every save or
        // skip.
        val day = today().minusDays(1)
        val rows = yesterdayRows()
        val committed = rows.count(::doneLive)
        val line = when (command) {
            CommandId.CheckinSave -> {
                // A repeat save is accepted and records the day again.
                yesterdayClosed = CheckinState.Saved
                notebook?.recordCheckin(day, face = "happy", status = DayStatus.Saved, outcome = "$committed of ${rows.size} done.", done = committed, of = rows.size)
                "Thanks. Now today."
            }
            CommandId.CheckinSkip -> {
                // A skip marks the day missed; the Missed card still offers a save, which turns it
                // into Saved.
                yesterdayClosed = CheckinState.Missed
                notebook?.recordCheckin(day, face = null, status = DayStatus.Missed, outcome = "No check-in. $committed of ${rows.size} ticked.", done = committed, of = rows.size)
                "Okay. On to today."
            }
            else -> return null
        }
        // Reached only for save or skip, because any other command returns null before this.
        yesterdayVersion++
        return Outcome(yesterdayWidget(), yesterdayActions(), listOf(say(listOf(line), face = Face.Happy)))
    }

    // Divides by rows.size, which matches the non-deleted count because yesterday's list has no
    // deleted rows.
    private fun yesterdayTally(): String {
        val rows = yesterdayRows()
        return rows.count(::doneLive).toString() + " of " + rows.size
    }

    /** Whether yesterday's check-in is due and not yet closed. */
    fun waiting(): Boolean = yesterdayDue && yesterdayClosed == null

    /** Redraws a note card for the command tapped on it. */
    private fun tapped(card: Widget.Note, command: CommandId): Widget = when (command) {
        // Forgetting keeps the card Open, moves it to the Forgotten step and leaves Undo, so
        // noteTapped can un-forget it later.
        CommandId.NoteForget -> card.copy(
            actions = listOf(undo),
            card = card.card.copy(step = NoteStep.Forgotten, label = "Forgotten."),
        )
        // Keep is final: the card becomes Kept with no actions.
        CommandId.NoteKeep -> card.copy(
            state = WidgetState.Kept,
            actions = emptyList(),
            card = card.card.copy(label = "Kept."),
        )
        // Undo leaves the label and step as they were and removes every action.
        CommandId.NoteUndo -> card.copy(
            state = WidgetState.Undone,
            actions = emptyList(),
        )
        else -> card
    }

    private fun noteTapped(card: Widget.Note, command: CommandId): Widget {
        // Without a noteId only the day-page undo can reach the notebook.
        val id = card.card.noteId
        // Apply the tap to the notebook before redrawing the card.
        when {
            // Forget always marks the note forgotten, whatever the step.
            id != null && command == CommandId.NoteForget -> notebook?.setForgotten(id, true)
            // Undo depends on the step: undoing a forget restores the note, while undoing an
            // addition forgets it.
            id != null && command == CommandId.NoteUndo && card.card.step == NoteStep.Forgotten -> notebook?.setForgotten(id, false)
            id != null && command == CommandId.NoteUndo && card.card.step == NoteStep.Added -> notebook?.setForgotten(id, true)
            // The page line is identified by its text.
            command == CommandId.NoteUndo && card.card.step == NoteStep.Day -> notebook?.removeFromPage(today(), card.card.text)
        }
        // The card is redrawn even when no branch above matched; an Ask-step Keep touches only the
        // card.
        return tapped(card, command)
    }

    /**
     * Reads the answers, a JSON array of task id, done count and optional
     * reason. A malformed payload yields no answers.
     */
    private fun answers(raw: String?): List<Triple<String, Int, CheckinReason?>> = runCatching {
        // A null payload reads as an empty array; a missing task_id or done, or a non-object
        // entry, throws and runCatching turns the whole list empty.
        Json.parseToJsonElement(raw ?: "[]").jsonArray.map { item ->
            val entry = item.jsonObject
            // A reason is passed on only as a string that does not parse as an int; for example 3
            // and "3" both give a null reason.
            Triple(
                entry.getValue("task_id").jsonPrimitive.content,
                entry.getValue("done").jsonPrimitive.int,
                CheckinReason.of(
                    entry["reason"]?.jsonPrimitive?.takeIf { it.intOrNull == null && it.isString }?.content,
                ),
            )
        }
    }.getOrDefault(emptyList())
}
