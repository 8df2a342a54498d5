package app.friday.domain.work

/** Hands out fresh ids for new tasks, goals and queued operations. */
interface IdSource {
    /** A new id, never handed out before. */
    fun next(): String
}
