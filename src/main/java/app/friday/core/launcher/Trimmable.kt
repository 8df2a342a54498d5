package app.friday.core.launcher

/**
 * Something that drops derivable memory on request. [MemoryTrimmer] calls
 * every binding of this type.
 */
fun interface Trimmable {
    /**
     * If this throws, MemoryTrimmer skips trimming the bindings after it.
     */
    fun trim()
}
