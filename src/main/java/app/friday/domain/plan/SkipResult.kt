package app.friday.domain.plan

/** How a skip went, each with the line to show for it. */
sealed interface SkipResult {
    /** The server has it (or will never change its answer to it). */
    data class Sent(val line: String) : SkipResult

    /** Stored on the phone, to be sent later. */
    data class Kept(val line: String) : SkipResult
}
