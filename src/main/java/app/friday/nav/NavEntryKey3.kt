/*
 * Passes the navigation key to defaultContentKey and returns its content key.
 */
package app.friday.nav


private object NavEntryKey3 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
