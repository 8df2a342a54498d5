package app.friday.domain.presence

import app.friday.domain.work.TaskId

/** A reference to the event or task the mood concerns. */
sealed interface PresenceRef {
    /**
     * Data classes, so two refs compare equal whenever their ids match.
     */
    data class Event(val id: String) : PresenceRef
    data class Task(val id: TaskId) : PresenceRef
}
