package app.friday.nav


/** The default content key for a navigation entry. */
private object NavEntryContentKey1 : (Any) -> Any {

    /**
     * Delegates to the navigation3 default, so keys follow that library's rule.
     */
    override fun invoke(destination: Any): Any =
        defaultContentKey(destination)
}
