package app.friday.feature.tasks

/** One row of the task list: a task, a section head, a tear, or a fold. */
sealed interface ListEntry {
    /**
     * Keys must be distinct within one list. Prefixes keep the kinds apart, so at most one entry
     * of each fixed-key kind may appear.
     */
    val key: String

    data class Task(val row: RowUi) : ListEntry {
        override val key get() = row.key
    }

    data class DayHead(val day: DoneDay) : ListEntry {
        /**
         * One heading per day, since the key is built from the day's name.
         */
        override val key get() = "day:${day.name}"
    }

    data class Done(val fold: DoneFold) : ListEntry {
        override val key = "fold:done"
    }

    data class Tear(val section: Section, val count: Int) : ListEntry {
        /**
         * One tear per section, since the key holds only the section name.
         */
        override val key get() = "tear:${section.name}"
    }

    data object NotebookHead : ListEntry {
        override val key = "head:notebook"
    }

    data class Yesterday(val day: YesterdayUi) : ListEntry {
        override val key = "yesterday"
    }

    /** The later section's heading once anytime exists. */
    data class LaterHead(val count: Int) : ListEntry {
        override val key = "head:later"
    }

    data class Repeats(val fold: RepeatsFold) : ListEntry {
        override val key = "fold:repeats"
    }

    data object Empty : ListEntry {
        override val key = "empty"
    }
}
