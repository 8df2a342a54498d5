/*
 * Stateless function object that converts a key with defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey5 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
