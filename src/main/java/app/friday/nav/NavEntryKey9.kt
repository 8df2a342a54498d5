/*
 * Derives the content key for the given key by calling defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey9 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
