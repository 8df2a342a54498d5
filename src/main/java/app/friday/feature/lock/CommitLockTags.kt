package app.friday.feature.lock

/** Test tags for the commit lock. */
object CommitLockTags {
    /**
     * Tests find the control by this tag instead of by its shown text.
     */
    const val MORE = "commitMore"
}
