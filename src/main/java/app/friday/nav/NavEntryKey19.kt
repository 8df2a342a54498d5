/*
 * Maps any key to its content key by delegating to defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey19 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
