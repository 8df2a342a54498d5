package app.friday.feature.home

/**
 * What the spoken line's marked words point at on the sheet: a task row by its key or an agenda
 * row by its event id. Tapping the words lights that row.
 */
sealed interface RefTarget {
    /** Data classes, so a target equals the one built from the same row. */
    data class TaskRef(val key: String) : RefTarget
    data class EventRef(val id: String) : RefTarget
}
