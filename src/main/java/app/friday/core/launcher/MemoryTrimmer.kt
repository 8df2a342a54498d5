package app.friday.core.launcher

/** Fans a trim request out to every [Trimmable]. */
class MemoryTrimmer(
    private val trimmables: Set<Trimmable>,
) {
    /**
     * Trims in set iteration order; an exception from one trimmable stops the rest.
     */
    fun trimAll() {
        trimmables.forEach(Trimmable::trim)
    }
}
