package app.friday.feature.home

/**
 * A line of text with an optional reference range given by [refStart] and [refEnd].
 */

data class SpeechLine(
    val text: String = "",
    val refStart: Int = -1,
    val refEnd: Int = -1,
) {
    /**
     * The -1 defaults fail this check, meaning no reference.
     */
    val hasRef: Boolean get() = refStart in 0..<refEnd

    /* words are the non-empty parts between runs of whitespace; the reference index counts the words before refStart */
    val wordCount: Int get() = text.split(Whitespace).count { it.isNotEmpty() }
    /**
     * E.g. "hi there you" with refStart 9 gives 2.
     */
    val refWordIndex: Int
        get() = if (!hasRef) -1 else text.substring(0, refStart).split(Whitespace).count { it.isNotEmpty() }

    private companion object {
        val Whitespace = "\\s+".toRegex()
    }
}
