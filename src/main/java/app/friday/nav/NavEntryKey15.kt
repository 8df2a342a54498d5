/*
 * Function object that derives a content key by passing the navigation key to defaultContentKey.
 */
package app.friday.nav


private object NavEntryKey15 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
