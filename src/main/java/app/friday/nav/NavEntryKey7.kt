/*
 * Computes the content key for any navigation key using defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey7 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
