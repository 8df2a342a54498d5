package app.friday.core.notifications

/**
 * The testable essence of a notification: what the hold and the urgency check decide on.
 */
internal data class HoldFacts(
    val packageName: String,
    val flags: Int,
    val category: String?,
    val fullScreen: Boolean = false,
) {
    /**
     * packageName is left out, so logged facts do not name the app.
     */
    override fun toString(): String =
        "HoldFacts(flags=$flags, category=$category, fullScreen=$fullScreen)"
}
