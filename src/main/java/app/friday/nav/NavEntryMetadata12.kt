package app.friday.nav

/** Supplies the entry's fixed metadata, whatever the key. */
private class NavEntryMetadata12(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    /**
     * Hands back the one stored map whatever key is passed.
     */
    override fun invoke(key: Any): Map<String, Any> = metadata
}
