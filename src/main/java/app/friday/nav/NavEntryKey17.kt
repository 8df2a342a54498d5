/*
 * Turns any navigation key into a content key through the Navigation 3 defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey17 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
