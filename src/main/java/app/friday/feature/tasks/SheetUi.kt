package app.friday.feature.tasks

import app.friday.domain.work.TaskId
import java.time.LocalDate

/** The open sheet, if any. */
sealed interface SheetUi {
  /** The new‑task sheet. */
  data class Add(
    val draft: TaskDraft,
    val picker: Picker? = null,
    val titleError: Boolean = false,
    val fromApp: String? = null,
    val signedOut: Boolean = false,
    val opened: Long = 0,
    /** Keys the shake animation. */
    val shake: Int = 0,
  ) : SheetUi

  /** The edit sheet. */
  data class Edit(
    val id: TaskId,
    val draft: TaskDraft,
    val original: TaskDraft,
    val openedOn: LocalDate,
    val titleError: Boolean = false,
    val archivedGoal: String? = null,
    val signedOut: Boolean = false,
    val time: TimeField? = null,
    val pastEnds: Set<Int> = emptySet(),
    val picker: Picker? = null,
    val ringDone: Int = 0,
    val shake: Int = 0,
    val busy: Boolean = false,
  ) : SheetUi

  /** The count sheet. */
  data class Count(
    val id: TaskId,
    val title: String,
    val times: Int,
    val value: Int,
    val min: Int,
    val repeat: Boolean,
    val openedOn: LocalDate,
  ) : SheetUi

  /** The delete confirmation sheet. */
  data class ConfirmDelete(
    val id: TaskId,
    val title: String,
    val goal: String,
    val streak: Boolean,
    val from: Int,
    val to: Int,
    /** The edit sheet to return to. */
    val back: Edit,
  ) : SheetUi
}
