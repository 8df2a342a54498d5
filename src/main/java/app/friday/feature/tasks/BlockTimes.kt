package app.friday.feature.tasks

/**
 * Applies a time edit to the blocks. A block is only added to an empty list;
 * other edits leave the list as it is.
 */
fun List<BlockDraft>.edit(edit: DraftEdit): List<BlockDraft> = when (edit) {
    is DraftEdit.TimeAdded -> if (isEmpty()) this + edit.block else this

    is DraftEdit.TimeStart -> mapIndexed { i, b -> if (i == edit.index && b.startEnabled) b.copy(start = edit.time) else b }
    is DraftEdit.TimeEnd -> mapIndexed { i, b -> if (i == edit.index && b.endEnabled) b.copy(end = edit.time) else b }

    is DraftEdit.TimeRemove -> filterIndexed { i, b -> !(i == edit.index && b.removable) }

    else -> this
}
