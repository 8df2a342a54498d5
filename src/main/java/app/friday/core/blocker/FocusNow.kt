package app.friday.core.blocker

/** Snapshot of what focus currently permits. */
data class FocusNow(
    val sessionId: String,
    val allowed: Set<String>,
    val deep: Boolean,
    val appsOn: Boolean,
    val emergencyOpen: Boolean = false,
) {
    /** Whether other apps get covered; follows [appsOn]. */
    val covers: Boolean
        get() = appsOn

    /**
     * Prints only the size of allowed, not the package names.
     */
    override fun toString(): String =
        "FocusNow(sessionId=$sessionId, deep=$deep, appsOn=$appsOn, emergencyOpen=$emergencyOpen, allowed=${allowed.size})"
}
