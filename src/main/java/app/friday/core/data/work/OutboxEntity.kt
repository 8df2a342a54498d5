package app.friday.core.data.work

/**
 * A queued work op. Its lifecycle values are in [OutboxState]; the columns are:
 *
 *  - [kind]: why it exists, one of [OutboxKind].
 *  - [body]: the serialized op sent to the pin. It carries the op id.
 *  - [type]: the op type, mirrored out of [body] for display.
 *  - [entityId]: the node it changes, if any.
 *  - [beforeJson]: a display snapshot of the pre-image. Never sent.
 *  - [onDate]: the day it was made on.
 *  - [tickAtMs]: the moment an undo refers to.
 *  - [state] / [changeId] / [undoChangeId] / [code] / [attempts]: the reconciliation outcome.
 *  - [undoesOpId] / [undoRequested]: the op an undo reverses, and whether the user asked for it.
 *
 * The outcome columns start empty: a new row has not been sent yet.
 */
data class OutboxEntity(
    val seq: Long = 0,
    val opId: String,
    val kind: String,
    val type: String,
    val entityId: String?,
    val body: String,
    val beforeJson: String?,
    val onDate: Long?,
    val tickAtMs: Long? = null,
    val state: String,
    val changeId: Long? = null,
    val undoChangeId: Long? = null,
    val undoesOpId: String? = null,
    val undoRequested: Boolean = false,
    val code: String? = null,
    val attempts: Int = 0,
    val createdAtMs: Long,
    val sentAtMs: Long? = null,
)
