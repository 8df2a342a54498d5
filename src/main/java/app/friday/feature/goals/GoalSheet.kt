package app.friday.feature.goals

import app.friday.domain.work.GoalId
import app.friday.domain.work.TaskId
import app.friday.domain.work.rules.RoomGoals
import java.time.LocalDate

/**
 * Which goal sheet is open.
 */
sealed interface GoalSheet {

    /**
     * A new goal's form.
     */
    data class New(
        val draft: GoalDraft,
        val error: GoalError? = null,
        val signedOut: Boolean = false,
        /** Marks when the sheet was opened. */
        val opened: Long = 0L,
        val picker: GoalPicker? = null,
        val shake: Int = 0,
    ) : GoalSheet

    /** An existing goal, being edited. */
    data class Edit(
        val id: GoalId,
        val draft: GoalDraft,
        /** The saved draft the edit is compared against. */
        val original: GoalDraft,
        val error: GoalError? = null,
        val signedOut: Boolean = false,
        val opened: Long = 0L,
        val picker: GoalPicker? = null,
        val shake: Int = 0,
        /** Whether the goal's kind can no longer be changed. */
        val kindFixed: Boolean = false,
        /** This goal's room switch; [roomPick] is the value the user picked, if any. */
        val room: RoomGoals.Switch = RoomGoals.Switch.Off,
        val roomPick: Boolean? = null,
    ) : GoalSheet {
        /** What the switch shows: [room] while it is Full, otherwise the picked value
         * if there is one, else [room]. */
        val roomShown: RoomGoals.Switch
            get() = when {
                // Full outranks any pick, so a roomPick left over from earlier is ignored and
                // never shows On or Off while room is Full. This check must stay first for that to
                // hold.
                room == RoomGoals.Switch.Full -> room
                // A pick of true shows On even while room is Off, so the switch reflects the
                // user's choice before it is saved.
                roomPick == true -> RoomGoals.Switch.On
                // A pick of false shows Off even while room is On. A null pick falls through and
                // shows room unchanged.
                roomPick == false -> RoomGoals.Switch.Off
                else -> room
            }
    }

    /** Confirmation before archiving a goal. */
    data class ConfirmArchive(
        val id: GoalId,
        val title: String,
        /** The sheet to go back to, if any. */
        val back: GoalSheet?,
    ) : GoalSheet

    /**
     * The link picker over a goal: tasks as check rows. [selected] holds the checked
     * tasks; [query] filters the list.
     */
    data class Link(
        val goalId: GoalId,
        val goalTitle: String,
        val streak: Boolean,
        val query: String,
        /** The rows in display order. */
        val rows: List<LinkRowUi>,
        val selected: Set<TaskId>,
        /** What the goal was linked to when the picker opened. */
        val original: Set<TaskId>,
    ) : GoalSheet

    /** A count-job tally for one day. */
    data class Count(
        val id: TaskId,
        val title: String,
        val times: Int,
        val value: Int,
        val min: Int,
        val repeat: Boolean,
        val day: LocalDate,
    ) : GoalSheet
}
