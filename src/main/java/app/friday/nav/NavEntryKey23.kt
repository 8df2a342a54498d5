/*
 * Derives a content key for any navigation key through defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey23 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
