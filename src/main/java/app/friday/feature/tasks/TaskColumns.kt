package app.friday.feature.tasks

class TaskColumns(val left: List<ListEntry>, val right: List<ListEntry>) {
    companion object {
        fun of(entries: List<ListEntry>): TaskColumns? {
            // Empty lists, or ones with an Empty entry, get no columns.
            if (entries.isEmpty() || entries.any { it is ListEntry.Empty }) return null
            // Notebook entries always end up at the bottom of the left column.
            val notebook = entries.filter { it is ListEntry.NotebookHead || it is ListEntry.Yesterday }
            return split(entries - notebook.toSet(), notebook)
        }

        private fun split(entries: List<ListEntry>, notebook: List<ListEntry>): TaskColumns {
            // The right column starts at the first entry that opens later, else at the first repeating one.
            val at = entries.indexOfFirst { it.opensLater() }
                .takeIf { it >= 0 } ?: entries.indexOfFirst { it is ListEntry.Repeats }
                .takeIf { it >= 0 } ?: entries.size
            // E.g. five entries, first later-opening at index 2: entries 0–1 go left before
            // notebook, 2–4 right.
            val right = entries.drop(at).map {
                // LaterHead becomes a Later Tear keeping its count.
                if (it is ListEntry.LaterHead) ListEntry.Tear(Section.Later, it.count) else it
            }
            return TaskColumns(entries.take(at) + notebook, right)
        }
    }
}
