package app.friday.nav

/** Supplies the entry's fixed metadata, whatever the key. */
private class NavEntryMetadata14(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    /**
     * Ignores the key and always returns the map given at construction.
     */
    override fun invoke(key: Any): Map<String, Any> = metadata
}
