@file:JvmName("TaskDraftKt")

package app.friday.feature.tasks

import app.friday.domain.work.Change
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.rules.Repeat

import java.time.LocalDate

/** Fold one edit into the draft. */
fun TaskDraft.apply(edit: DraftEdit, day: LocalDate): TaskDraft = when (edit) {
    is DraftEdit.Title -> copy(title = edit.text.takeCodePoints(200))
    is DraftEdit.Notes -> copy(notes = edit.text.takeCodePoints(4000))
    is DraftEdit.Date -> copy(date = edit.choice, heldDate = null).followStart(day)
    is DraftEdit.RepeatTo -> repeatTo(edit.choice, day)
    is DraftEdit.Day -> toggleDay(edit.day)
    is DraftEdit.Goal -> copy(goalId = edit.id)
    is DraftEdit.Count -> copy(count = (count + edit.delta).coerceIn(WorkLimits.COUNT))
    is DraftEdit.CountTo -> copy(count = edit.count.coerceIn(WorkLimits.COUNT))
    is DraftEdit.Minutes -> minutes(edit.choice)
    is DraftEdit.MinutesText -> copy(estimateMin = edit.text.trim().toIntOrNull()?.coerceIn(WorkLimits.ESTIMATE_MIN))
    DraftEdit.TimeAdd -> this // adds no block
    is DraftEdit.TimeAdded, is DraftEdit.TimeStart, is DraftEdit.TimeEnd, is DraftEdit.TimeRemove ->
        copy(blocks = blocks.edit(edit))
}

private fun TaskDraft.minutes(choice: MinutesChoice): TaskDraft = when (choice) {
    MinutesChoice.Other -> copy(minutesOther = true) // open for the value; no figure yet
    MinutesChoice.None -> copy(estimateMin = null, minutesOther = false)
    is MinutesChoice.Preset -> copy(estimateMin = choice.minutes, minutesOther = false)
}

/** A Monthly repeat follows the start's day of month: moving the date re-anchors it
 *  and clears the held day of month. */
private fun TaskDraft.followStart(day: LocalDate): TaskDraft =
    if (repeat is Repeat.Monthly)
        /**
         * Example: a start on day 15 of its month becomes Monthly(15).
         */
        copy(repeat = Repeat.Monthly(startDay(day).dayOfMonth), heldMonthDay = null)
    else this

/** The add command for this draft, or null when the title is blank. */
fun TaskDraft.toAdd(id: TaskId, day: LocalDate): WorkCommand.AddTask? {
    // Whitespace-only titles count as blank, so no command is built.
    val title = this.title.trim().ifEmpty { return null }
    return WorkCommand.AddTask(
        id = id,
        title = title,
        notes = notes.trim().ifEmpty { null },
        dueOn = dueOn(day),
        repeat = repeat,
        goalId = goalId,
        count = count,
        estimateMin = estimateMin,
    )
}

/** The minimal edit against what the task was when it opened, or null when nothing
 *  changed. [day] is the picker's today. */
fun TaskDraft.toEdit(id: TaskId, original: TaskDraft, day: LocalDate): WorkCommand.EditTask? {
    // A blank title yields no edit even when other fields changed.
    val title = this.title.trim().ifEmpty { return null }
    // Notes are trimmed and blank becomes null on both sides, so whitespace-only changes compare
    // equal.
    val notes = this.notes.trim().ifEmpty { null }
    val edit = WorkCommand.EditTask(
        id = id,
        title = title.changed(original.title.trim()),
        notes = notes.changed(original.notes.trim().ifEmpty { null }),
        // The start is kept unless the date or the repeat rule changed.
        dueOn = start(original, day),
        repeat = if (repeat.sameAs(original.repeat)) Change.Keep else Change.To(repeat),
        goalId = goalId.changed(original.goalId),
        count = count.changed(original.count),
        estimateMin = estimateMin.changed(original.estimateMin),
    )
    // An edit equal to the bare command for this id carries no change and is dropped.
    return edit.takeIf { it != WorkCommand.EditTask(id) }
}

/** The start change: kept while neither the date nor the rule moved. Under a repeat
 *  a missing date falls back to [day]. */
private fun TaskDraft.start(original: TaskDraft, day: LocalDate): Change<LocalDate?> {
    val ruleChanged = !repeat.sameAs(original.repeat)
    return when {
        // Dates compare as choices, so an untouched Today keeps the stored start rather than
        // moving to [day].
        !ruleChanged && date == original.date -> Change.Keep
        // A repeat always gets a start: with no date, [day] is used.
        repeat != null -> Change.To(date.resolve(day) ?: day)
        else -> Change.To(date.resolve(day))
    }
}

/**
 * Plain equality decides; null equals null, so a field empty on both sides is kept.
 */
private fun <T> T.changed(before: T): Change<T> = if (this == before) Change.Keep else Change.To(this)

/** True once the draft differs from both fresh drafts. */
fun TaskDraft.isTouched(): Boolean = this != TaskDraft.new(false) && this != TaskDraft.new(true)
