package app.friday.core.data.chat

// Passes the availability value through unchanged.
private class RearmValue : (Boolean) -> Boolean {
    /**
     * An identity mapping: true stays true and false stays false.
     */
    override fun invoke(value: Boolean) = value
}
