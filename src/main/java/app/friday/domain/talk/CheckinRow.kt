package app.friday.domain.talk

/**
 * One habit or task on the check-in.
 */
data class CheckinRow(
    val taskId: String,
    val title: String,
    val also: Boolean,
    /** "8 am", or null when there is no time. */
    val time: String? = null,
    val of: Int = 1,
    val live: Int = 0,
    val draft: Int? = null,
    val max: Int = 1,
    val counted: Boolean = false,
    val reason: CheckinReason? = null,
    val readOnly: Boolean = false,
    val deleted: Boolean = false,
    val changed: Boolean = false,
) {
    /** Can this row still be answered? False for read-only and deleted rows. */
    val answerable: Boolean get() = !readOnly && !deleted

    /** Read-only but not deleted: already done by another source. */
    val doneElsewhere: Boolean get() = readOnly && !deleted
}
