package app.friday.nav

/**
 * Returns the fixed metadata map given at construction, whatever key is passed in.
 */
private class NavEntryMetadata18(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
