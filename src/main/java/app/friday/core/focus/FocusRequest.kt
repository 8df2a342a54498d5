package app.friday.core.focus

/** What a focus session is started with: its length, the apps that stay usable, the chosen phone conditions, and
 *  the task or block it came from. [choice] defaults to nothing chosen. */
data class FocusRequest(
    val minutes: Int,
    val deep: Boolean = false,
    val allowed: Set<String> = emptySet(),
    val choice: FocusChoice = FocusChoice(),
    val taskId: String? = null,
    val blockId: String? = null,
    /** Free-text title of an ad-hoc start; null otherwise. */
    val label: String? = null,
) {
    /** Reports only how many apps are allowed, never their names, and leaves out [label]. */
    override fun toString() =
        "FocusRequest(minutes=$minutes, deep=$deep, apps=${allowed.size}, choice=$choice, taskId=$taskId, blockId=$blockId)"
}
