package app.friday.core.character

/** What the locked mode does: whether the pet clings, and how it exits. */
class LockBehaviour(
    val clings: Boolean,
    val exit: LockExit,
)
