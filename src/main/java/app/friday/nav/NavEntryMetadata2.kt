package app.friday.nav

/**
 * Returns the same metadata map for every key, so all entries share it.
 */
private class NavEntryMetadata2(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
