package app.friday.core.character

import app.friday.core.config.GazeId

/** What a reference points to: a task or an event. */
enum class RefKind {
    /**
     * Task maps to the "task" gaze and every other kind to "event", so a new kind gets "event".
     */
    Task, Event;

    /** The gaze a reference of this kind aims at. */
    val gazeId: GazeId get() = GazeId(if (this == Task) "task" else "event")

}
