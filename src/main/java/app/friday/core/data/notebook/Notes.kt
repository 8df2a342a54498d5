package app.friday.core.data.notebook

/**
 * The pile: notes that were said, notes that were noticed, and the ones
 * that were forgotten.
 */
public data class Notes(
    public val said: List<Note> = emptyList(),
    public val noticed: List<Note> = emptyList(),
    public val forgotten: List<Note> = emptyList(),
    /** Whether the pile is full. */
    public val full: Boolean = false
) {
    /** True when neither the said nor the noticed pile holds a note. */
    public val empty: Boolean get() = said.isEmpty() && noticed.isEmpty()
}
