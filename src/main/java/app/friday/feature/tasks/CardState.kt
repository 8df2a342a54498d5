package app.friday.feature.tasks

/** State of the task card. */
data class CardState(
    val draft: TaskDraft,
    val picker: Picker?,
    val edit: Boolean,
    val key: Any,
    val titleError: Boolean,
    val shake: Int,
    val signedOut: Boolean,
    val fromApp: String? = null,
    val time: TimeField? = null,
    val pastEnds: Set<Int> = emptySet(),
    val archivedGoal: String? = null,
    val ringDone: Int = 0,
    val offers: Boolean = true,
    val busy: Boolean = false,
    /** The title differs from the one the card opened with. */
    val dirty: Boolean = false,
)
