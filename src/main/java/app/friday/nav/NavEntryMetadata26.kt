package app.friday.nav

/**
 * Returns the captured metadata map for any key, ignoring the argument entirely.
 */
private class NavEntryMetadata26(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
