package app.friday.feature.home

import app.friday.core.character.RefKind

/**
 * What the spoken line's marked words point at on the sheet: a task row by its key or an agenda
 * row by its event id. Tapping the words lights that row; the character's gaze aims by [kind].
 */
sealed interface RefTarget {
    val kind: RefKind

    /** Data classes, so a target equals the one built from the same row. */
    data class TaskRef(val key: String) : RefTarget {
        override val kind: RefKind get() = RefKind.Task
    }

    data class EventRef(val id: String) : RefTarget {
        override val kind: RefKind get() = RefKind.Event
    }
}
