package app.friday.domain.work

import app.friday.domain.work.rules.RefusalKind
import java.time.Instant

/**
 * A command the server (or the local queue) refused: which operation, the wire [code], what it
 * means to the user, and when the run that refused it happened. Refusals of one run share [runAt].
 */
data class Refusal(
    val opId: OpId,
    val code: String,
    val kind: RefusalKind,
    val runAt: Instant,
)
