package app.friday.domain.plan

/** How a block edit went. */
sealed interface BlockEditResult {
    data object Done : BlockEditResult

    /** The server said no; [message] is its words, possibly blank. */
    data class Refused(val message: String) : BlockEditResult

    /** The server could not be reached, or gave no words to show. */
    data object Offline : BlockEditResult
}
