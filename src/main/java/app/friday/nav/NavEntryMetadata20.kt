/*
 * Ignores the key and always hands back the metadata map captured at construction.
 */
package app.friday.nav

private class NavEntryMetadata20(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
