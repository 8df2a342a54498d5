package app.friday.nav

/**
 * Supplies one fixed metadata map regardless of which key is asked about.
 */
private class NavEntryMetadata24(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
