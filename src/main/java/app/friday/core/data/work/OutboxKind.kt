package app.friday.core.data.work

/** The kinds of outbox row. */
object OutboxKind {
    /** A user gesture. */
    const val COMMAND = "command"

    /** A memory event the app observed. */
    const val EVENT = "event"

    /** A user's intent to switch the pin's focus to this phone. */
    const val FOCUS = "focus"

    /** The undo of a [COMMAND]. */
    const val UNDO = "undo"
}
