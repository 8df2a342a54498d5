package app.friday.core.character

/**
 * Timing metadata for one answer, consumed by [GazeChoreography].
 * [words] is the total word count; [refAt] is the word index of the
 * reference marker; [refKind] is the resolved reference kind (null = no marker).
 */
data class GazeSequence(
    val words: Int,
    val refAt: Int = NO_REF,
    val refKind: RefKind? = null,
) {
    /**
     * Any negative value marks a line with no reference marker.
     */
    companion object {
        /** Sentinel for "no reference marker". */
        const val NO_REF = -1
    }
}
