package app.friday.nav

/**
 * Always returns the one metadata map it was built with, whatever the key.
 */
private class NavEntryMetadata6(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
