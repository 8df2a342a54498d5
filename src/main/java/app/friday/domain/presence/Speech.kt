package app.friday.domain.presence

/**
 * Resolved speech text with an optional reference span.
 *
 * [refStart] and [refEnd] are character offsets into [text]; [NO_REF] marks an absent span.
 */
data class Speech(
    val text: String = "",
    /** Start of the substituted reference, as a UTF-16 index into [text], inclusive. */
    val refStart: Int = NO_REF,
    /** End of the substituted reference, exclusive. */
    val refEnd: Int = NO_REF,
) {
    /** Whether a non-empty reference span is set. */
    val hasRef: Boolean get() = refStart in 0 until refEnd

    /**
     * Words in [text] *before* the reference, or -1 when there is no reference.
     */
    val refWordIndex: Int
        get() = if (hasRef) text.substring(0, refStart).split(WHITESPACE).count { it.isNotEmpty() } else -1

    /** Words in the whole text. */
    val wordCount: Int get() = text.split(WHITESPACE).count { it.isNotEmpty() }

    companion object {
        /**
         * Any negative start fails the `0 until refEnd` check, so -1 leaves hasRef false.
         */
        const val NO_REF = -1
        /**
         * Leading whitespace makes split yield an empty first item, e.g. " a b" gives ["", "a",
         * "b"], hence the isNotEmpty filters.
         */
        private val WHITESPACE = Regex("\\s+")
    }
}
