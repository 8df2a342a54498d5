/*
 * Delegates content-key derivation for the given key to defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey25 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
