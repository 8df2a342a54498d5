package app.friday.nav

/**
 * Returns the same metadata map it was built with for every key and ignores the key.
 */
private class NavEntryMetadata16(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
