package app.friday.core.focus

import java.time.Instant

/** Where a session came from: the task and block that started it, and the block's end. */
data class FocusOrigin(
    val taskId: String? = null,
    val blockId: String? = null,
    val blockEnd: Instant? = null,
)
