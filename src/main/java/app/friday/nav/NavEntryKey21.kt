/*
 * Stateless function object whose result is defaultContentKey applied to the given key.
 */
package app.friday.nav


private object NavEntryKey21 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
