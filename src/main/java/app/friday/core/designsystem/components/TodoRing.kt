package app.friday.core.designsystem.components

/**
 * A count of 0 still needs one completion, so done 0 is incomplete.
 */
data class TodoRing(
    val count: Int,
    val done: Int,
    val oneOff: Boolean = false,
) {
    /** A one-off needs a single completion; otherwise done must reach count (at least one). */
    val complete get() = done >= if (oneOff) 1 else count.coerceAtLeast(1)
}
