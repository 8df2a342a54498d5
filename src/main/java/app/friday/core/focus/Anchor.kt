package app.friday.core.focus

/**
 * A point on the elapsed clock paired with the time left at that point.
 */
data class Anchor(val elapsedMs: Long, val leftMs: Long)
