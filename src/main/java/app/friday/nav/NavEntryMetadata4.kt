package app.friday.nav

/**
 * Returns the metadata map held since construction, the same for every key.
 */
private class NavEntryMetadata4(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
