package app.friday.nav

/**
 * Returns the constructor's metadata map unchanged on every call, whatever the key.
 */
private class NavEntryMetadata22(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
