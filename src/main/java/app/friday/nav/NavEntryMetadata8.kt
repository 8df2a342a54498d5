package app.friday.nav

/**
 * Hands back the fixed metadata map for every key, never reading the key itself.
 */
private class NavEntryMetadata8(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
