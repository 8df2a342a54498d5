package app.friday.core.usage

/**
 * Whether Usage Access is currently granted.
 */
enum class UsageAccessState {

    /** Not yet known. */
    Unknown,

    /** Usage Access is granted. */
    Granted,

    /** Usage Access is off and must be granted in system Settings. */
    Missing
}
