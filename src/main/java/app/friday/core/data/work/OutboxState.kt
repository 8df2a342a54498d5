package app.friday.core.data.work

/** The lifecycle states of an outbox row. */
object OutboxState {
    /** Waiting to be sent. */
    const val PENDING = "pending"

    /** Being sent. */
    const val SENDING = "sending"

    /** The pin answered; [OutboxEntity.changeId] holds the result. */
    const val ACKED = "acked"

    /** The pin refused it; the reason is in [OutboxEntity.code]. */
    const val REFUSED = "refused"

    /** The pin wrote it, but not fully as sent. */
    const val LANDED = "landed"
}
