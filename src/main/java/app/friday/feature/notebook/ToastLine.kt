package app.friday.feature.notebook

/** The kinds of toast message the notebook can show. */
enum class ToastLine {
    /**
     * Full, Offline and Failed share names with WriteError, but the two are separate types.
     */
    Full,
    Offline,
    Cleared,
    Failed,
}
