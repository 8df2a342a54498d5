package app.friday.feature.notebook

/** Why writing a page failed. */
enum class WriteError {
    Offline,
    Full,
    Changed,
    TooLong,
    Failed,
}
