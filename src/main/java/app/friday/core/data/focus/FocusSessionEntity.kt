package app.friday.core.data.focus

/**
 * One focus session: the label, the planned + actual (ended) window, the app allow-list and
 * the switches that were on, and whether Deep mode was used.
 */
data class FocusSessionEntity(
    val id: String,
    val taskId: String?,
    val blockId: String?,
    val label: String?,
    val deep: Boolean,
    val startedAtMs: Long,
    val plannedEndAtMs: Long,
    val endedAtMs: Long? = null,
    val endedEarly: Boolean = false,
    /** The allowed apps, one per line. */
    val allowedApps: String,
    val appsOn: Boolean,
    val notificationsOn: Boolean,
    val callsOn: Boolean,
    /** What Deep mode switched off. */
    val switchesOff: String = "",
) {
    // Hand-written toString: shows only the number of allowed apps, never the apps themselves.
    override fun toString(): String =
        "FocusSessionEntity(id=$id, deep=$deep, startedAtMs=$startedAtMs, " +
            "plannedEndAtMs=$plannedEndAtMs, endedAtMs=$endedAtMs, endedEarly=$endedEarly, " +
            "apps=${allowedApps.lines().count { it.isNotBlank() }}, " +
            "switches=$appsOn/$notificationsOn/$callsOn, off=$switchesOff)"
}
