package app.friday.feature.notebook

/**
 * colour may be null, and fraction comes with it.
 */
internal data class RingShare(
    val colour: String?,
    val fraction: Float,
)
