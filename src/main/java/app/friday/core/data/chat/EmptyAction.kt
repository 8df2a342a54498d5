package app.friday.core.data.chat

// A suspend action that does nothing.
private class EmptyAction {
    /**
     * Returns Unit at once; it never suspends.
     */
    suspend operator fun invoke() = Unit
}
