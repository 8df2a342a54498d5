package app.friday.core.data.work

/**
 * Emission seam for memory-eligible occurrences. [None] is a no-op implementation.
 */
fun interface MemoryEvents {
    fun record(event: MemoryEvent)

    companion object {
        // Drops every event without recording anything.
        val None = MemoryEvents { }
    }
}
