package app.friday.feature.tasks

/**
 * One rendered toast: bare words + an optional undo affordance. The
 * [message] is the Screen's own wording (ToastMessage), never a domain type.
 */
data class ToastUi(
    val message: ToastMessage,
    val undo: Boolean,
    val serial: Long,
    val holdMs: Long = 0,
)
