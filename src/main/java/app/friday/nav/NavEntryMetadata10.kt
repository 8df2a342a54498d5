package app.friday.nav

/** Supplies the entry's fixed metadata, whatever the key. */
private class NavEntryMetadata10(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    /**
     * Returns the same map for every key; the key is ignored.
     */
    override fun invoke(key: Any): Map<String, Any> = metadata
}
