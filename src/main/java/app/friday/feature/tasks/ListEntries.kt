/*
 * Flattens a TasksUi into the ordered rows of the task list: today's tasks, an optional done fold
 * with a head per day, the anytime and later sections, an optional repeats fold, then a notebook
 * head with yesterday's block. The other helpers read that list by task id, by first visible
 * index, or by whether an entry starts the later section.
 */
@file:JvmName("ListEntryKt")

package app.friday.feature.tasks

import app.friday.domain.work.TaskId

/**
 * The interleaved stream behind the list. Anytime and later are `tear`s when they stand
 * alone, but become labelled sections once both sections have rows.
 */
internal fun listEntries(ui: TasksUi): List<ListEntry> {
    // The yesterday rows are added even when the sections below return nothing, because those
    // early returns stop only the sections list.
    val secondRule = ui.yesterday?.let { listOf(ListEntry.NotebookHead, ListEntry.Yesterday(it)) } ?: emptyList()
    return sections(ui) + secondRule
}

private fun sections(ui: TasksUi): List<ListEntry> = buildList {
    // When not loaded there are no section rows, and when empty there is a single Empty row.
    if (!ui.loaded) return@buildList
    if (ui.empty) {
        add(ListEntry.Empty)
        return@buildList
    }
    ui.today.forEach { add(ListEntry.Task(it)) }
    ui.doneFold?.let { fold ->
        add(ListEntry.Done(fold))
        fold.groups.forEach { group ->
            add(ListEntry.DayHead(group.day))
            group.rows.forEach { add(ListEntry.Task(it)) }
        }
    }
    if (ui.anytime.isNotEmpty()) {
        add(ListEntry.Tear(Section.Anytime, ui.anytime.size))
        ui.anytime.forEach { add(ListEntry.Task(it)) }
    }
    if (ui.later.isNotEmpty()) {
        // With 2 anytime and 3 later rows, this gives LaterHead(3) after Tear(Anytime, 2); with no
        // anytime rows, later gets Tear(Later, 3).
        add(
            if (ui.anytime.isNotEmpty()) {
                ListEntry.LaterHead(ui.later.size)
            } else {
                ListEntry.Tear(Section.Later, ui.later.size)
            },
        )
        ui.later.forEach { add(ListEntry.Task(it)) }
    }
    ui.repeatsFold?.let { fold ->
        add(ListEntry.Repeats(fold))
        fold.rows.forEach { add(ListEntry.Task(it)) }
    }
}

/**
 * Returns -1 when no Task entry has this id.
 */
internal fun List<ListEntry>.indexOfTask(id: TaskId): Int =
    indexOfFirst { it is ListEntry.Task && it.row.id == id }

/** Whether the first visible list row belongs to the anytime torn section. */
internal fun List<ListEntry>.anytimeInView(firstVisible: Int): Boolean =
    when (val e = getOrNull(firstVisible)) {
        is ListEntry.Tear -> e.section == Section.Anytime
        is ListEntry.Task -> e.row.section == Section.Anytime
        else -> false
    }

internal fun ListEntry.opensLater(): Boolean =
    this is ListEntry.LaterHead || (this is ListEntry.Tear && section == Section.Later)
