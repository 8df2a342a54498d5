/*
 * Passes each destination to defaultContentKey and returns its key unchanged.
 */
package app.friday.nav


private object NavEntryContentKey11 : (Any) -> Any {

    override fun invoke(destination: Any): Any =
        defaultContentKey(destination)
}
