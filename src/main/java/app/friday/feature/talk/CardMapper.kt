/*
 * Turns each server-sent talk widget into a UI card model and layers local state from TalkContext
 * on top: ticked anytime tasks, the current minute, pending check-in edits, and which widgets show
 * offline or failed notes or have already flashed. card dispatches on the widget subtype and hands
 * change receipts, notes and check-ins to private helpers. A card still accepts a tap only while
 * the widget is Open and lists the matching command, and button labels come from those same
 * command actions. Local offline and failed notes win over the server's own note text.
 */
package app.friday.feature.talk

import app.friday.domain.talk.ChangeVerb
import app.friday.domain.talk.CheckinAnswers
import app.friday.domain.talk.CheckinKind
import app.friday.domain.talk.CheckinState
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.ConfirmVerb
import app.friday.domain.talk.NoteStep
import app.friday.domain.talk.PlanState
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetAction
import app.friday.domain.talk.WidgetState

// Pure widget → card mapping. Unknown cards degrade gracefully
// rather than crash the talk stream.
object CardMapper {
    fun card(widget: Widget, context: TalkContext): CardUi = when (widget) {
        is Widget.Change -> receipt(widget, context)
        is Widget.Note -> note(widget, context)
        is Widget.Plan -> when (widget.planState) {
            // Draft and Confirmed plans stay interactive. Anytime items whose taskId is in
            // context.ticked are shown done, so a local tick appears without changing the widget
            // itself.
            PlanState.Draft, PlanState.Confirmed -> PlanCardUi.Live(
                id = widget.id,
                confirmed = widget.planState == PlanState.Confirmed,
                card = widget.card.copy(
                    anytime = widget.card.anytime.map { a ->
                        if (a.taskId in context.ticked) a.copy(done = true) else a
                    },
                ),
                // The clock only runs under today's plan.
                nowMinute = context.nowMinute.takeIf { widget.card.day == context.today },
            )
            // Skipped and Expired fold without a jump, and the fallback label is used only when
            // the server sends none.
            PlanState.Skipped, PlanState.Expired -> PlanCardUi.Folded(
                id = widget.id,
                label = widget.card.label ?: "▤ Plan · skipped today",
                jumps = false,
            )
            // Moved plans fold with jumps set, unlike skipped or expired ones.
            PlanState.Moved -> PlanCardUi.Folded(
                id = widget.id,
                label = widget.card.label ?: "▤ Plan · changed below",
                jumps = true,
            )
            // A failed plan carries only its id, and none of its card content is mapped.
            PlanState.Failed -> PlanCardUi.Failed(widget.id)
        }
        is Widget.Skip -> PlanCardUi.Skip(
            widget.id,
            widget.card,
            open = widget.state == WidgetState.Open && widget.actions.isNotEmpty(),
        )
        is Widget.Confirm -> CardUi.Confirm(
            id = widget.id,
            archive = widget.verb == ConfirmVerb.ArchiveGoal,
            title = widget.title,
            detail = widget.detail,
            open = widget.state == WidgetState.Open && widget.has(CommandId.Confirm),
            kept = widget.state == WidgetState.Kept,
            note = when {
                // Offline is checked before Failed, so a widget listed in both sets shows Offline.
                // Both apply only while Confirm is still offered; otherwise the server note is
                // used, or null.
                widget.state == WidgetState.Open && widget.has(CommandId.Confirm) &&
                    widget.id in context.offlineNotes -> CardNote.Offline
                widget.state == WidgetState.Open && widget.has(CommandId.Confirm) &&
                    widget.id in context.failedNotes -> CardNote.Failed
                else -> widget.note?.let { CardNote.Server(it) }
            },
            confirmLabel = widget.label(CommandId.Confirm) ?: "",
            keepLabel = widget.label(CommandId.Keep) ?: "",
        )
        is Widget.Checkin -> checkin(widget, context)
        is Widget.Helpline -> CardUi.Helpline(
            id = widget.id,
            name = widget.name,
            number = widget.number,
            hours = widget.hours,
            line = widget.line,
            callLabel = widget.actions.filterIsInstance<WidgetAction.Client>().firstOrNull()?.label.orEmpty(),
            call = widget.actions.filterIsInstance<WidgetAction.Client>().firstOrNull()?.action as? ClientAction.Call,
        )
        is Widget.Unknown -> CardUi.Unknown(widget.id)
    }

    /**
     * Builds a change receipt. Undo is offered only while the widget is Open with an Undo command,
     * and Undone marks the receipt as reversed.
     */
    private fun receipt(widget: Widget.Change, context: TalkContext): CardUi.Receipt {
        val rows = widget.rows.map { ReceiptRow(it.verb.mark(), it.title, it.detail) }
        val undoAvailable = widget.state == WidgetState.Open && widget.has(CommandId.Undo)
        val undone = widget.state == WidgetState.Undone
        // The server's stale-receipt text shows as the local "changed since" note.
        val note = when {
            // Local notes need the receipt to be Open. For example, an Undone receipt listed in
            // offlineNotes falls through to the server note.
            widget.state == WidgetState.Open && widget.id in context.offlineNotes -> CardNote.Offline
            widget.state == WidgetState.Open && widget.id in context.failedNotes -> CardNote.Failed
            // This is an exact string match; any other wording becomes a plain Server note.
            widget.note == "Changed since. Edit it on the Tasks page." -> CardNote.ChangedSince
            else -> widget.note?.let { CardNote.Server(it) }
        }
        return CardUi.Receipt(widget.id, rows, undoAvailable, undone, note = note)
    }

    /**
     * ask means the card awaits a forget-or-keep choice: it is Open, at step Ask, and offers
     * NoteForget. undo means NoteUndo is offered while the card is Open.
     */
    private fun note(widget: Widget.Note, context: TalkContext): CardUi {
        val open = widget.state == WidgetState.Open
        val ask = open && widget.card.step == NoteStep.Ask && widget.has(CommandId.NoteForget)
        val undo = open && widget.has(CommandId.NoteUndo)
        // Offline and failed notes only show while the card still takes a tap.
        val note = when {
            (ask || undo) && widget.id in context.offlineNotes -> CardNote.Offline
            (ask || undo) && widget.id in context.failedNotes -> CardNote.Failed
            else -> widget.note?.let { CardNote.Server(it) }
        }
        // The arguments are positional, so their order must match the MemoryCardUi.Note
        // constructor; several Booleans sit side by side, and swapping them would still compile.
        return MemoryCardUi.Note(
            widget.id,
            widget.card.step,
            widget.card.kind,
            widget.card.label,
            widget.card.text,
            undo,
            widget.state == WidgetState.Undone,
            ask,
            widget.state == WidgetState.Kept,
            note,
            widget.label(CommandId.NoteForget) ?: "",
            widget.label(CommandId.NoteKeep) ?: "",
        )
    }

    /**
     * Check-ins that are not live collapse to their label, or to the title if there is no label.
     * Live ones look up local edits by widget id and card version. pastDay holds for the Yesterday
     * kind, or when today is known and the card's day is earlier; when today is null, only the
     * kind counts.
     */
    private fun checkin(widget: Widget.Checkin, context: TalkContext): CardUi {
        val card = widget.card
        if (!widget.checkinState.live) {
            return MemoryCardUi.Folded(widget.id, label = card.label ?: card.title)
        }
        val edits = context.checkinEdits[CheckinEdits.key(widget.id, card.version)].orEmpty()
        // tally returns a pair, destructured into the done count and the total.
        val (tallyDone, tallyOf) = CheckinAnswers.tally(card, edits)
        return MemoryCardUi.Checkin(
            id = widget.id,
            version = card.version,
            title = card.title,
            done = tallyDone,
            of = tallyOf,
            rows = card.rows.map { r ->
                val edit = edits[r.taskId]
                // Each row's derived values come from CheckinAnswers applied to the row and its
                // edit, which is null when the task has no edit. stepUp and stepDown use +1 and
                // -1.
                CheckinRowUi(
                    taskId = r.taskId,
                    title = r.title,
                    also = r.also,
                    time = r.time,
                    value = CheckinAnswers.value(r, edit),
                    of = r.of,
                    max = r.max,
                    counted = r.counted,
                    complete = CheckinAnswers.complete(r, edit),
                    ringNext = CheckinAnswers.toggled(r, edit),
                    stepUp = CheckinAnswers.stepped(r, edit, +1),
                    stepDown = CheckinAnswers.stepped(r, edit, -1),
                    reason = CheckinAnswers.reason(r, edit),
                    answerable = r.answerable,
                    deleted = r.deleted,
                    // First appearance of a changed task animates; scrollback stays quiet.
                    flash = r.changed && widget.id !in context.flashed,
                )
            },
            more = card.more,
            reasons = card.reasons,
            missed = widget.checkinState == CheckinState.Missed,
            pastDay = card.kind == CheckinKind.Yesterday ||
                context.today.let { today -> today != null && card.day < today },
            note = when {
                // Unlike confirm and note cards, a live check-in shows offline or failed notes
                // whatever actions it offers, and Offline wins if both apply.
                widget.id in context.offlineNotes -> CardNote.Offline
                widget.id in context.failedNotes -> CardNote.Failed
                else -> widget.note?.let { CardNote.Server(it) }
            },
        )
    }

    /**
     * True when any Command action carries this command; Client actions never match.
     */
    private fun Widget.has(command: CommandId) =
        actions.any { it is WidgetAction.Command && it.command == command }

    /**
     * Returns the label of the first matching Command action, or null; callers turn null into an
     * empty string.
     */
    private fun Widget.label(command: CommandId) =
        actions.firstNotNullOfOrNull { action ->
            (action as? WidgetAction.Command)?.takeIf { it.command == command }?.label
        }

    /**
     * Several verbs share a mark: Restored shows like Reopened, Archived like Deleted, and Edited
     * and Other fall back to Move. Because this when has no else, a new ChangeVerb won't compile
     * until it is mapped here.
     */
    private fun ChangeVerb.mark(): Mark = when (this) {
        ChangeVerb.Added -> Mark.Add
        ChangeVerb.Ticked -> Mark.Done
        ChangeVerb.Reopened, ChangeVerb.Restored -> Mark.Reopen
        ChangeVerb.Deleted, ChangeVerb.Archived -> Mark.Delete
        ChangeVerb.Moved, ChangeVerb.Edited, ChangeVerb.Other -> Mark.Move
    }
}
