/*
 * Fails on any key: the call throws IllegalStateException with the key in its message and never
 * returns.
 */
package app.friday.nav

private object UnknownScreen : (Any) -> Nothing {
    override fun invoke(other: Any): Nothing = error("Unknown screen $other")
}
