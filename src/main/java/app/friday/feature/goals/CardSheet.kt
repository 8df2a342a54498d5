package app.friday.feature.goals

import app.friday.domain.work.GoalKind
import app.friday.domain.work.rules.RoomGoals

/**
 * The sheet a card opens: Edit changes an existing goal, New creates one.
 */
data class CardSheet(
    val draft: GoalDraft,
    val error: GoalError?,
    val signedOut: Boolean,
    val opened: Long,
    val picker: GoalPicker?,
    val shake: Int,
    /** True for the Edit sheet, false for the New sheet. */
    val edit: Boolean,
    val kindFixed: Boolean,
    /** The switch shown on this sheet; `null` when none is shown. */
    val room: RoomGoals.Switch?,
    /** The kind this sheet opened on; `null` on the New sheet. */
    val savedKind: GoalKind? = null,
) {
    /**
     * Both builders copy the shared fields in the same order; savedKind comes from the original
     * goal, not the draft, so it stays fixed while the kind is edited.
     */
    companion object {
        /**
         * The New sheet never shows a switch, never fixes the kind, and leaves savedKind null.
         */
        fun of(sheet: GoalSheet.New) =
            CardSheet(sheet.draft, sheet.error, sheet.signedOut, sheet.opened, sheet.picker, sheet.shake, edit = false, kindFixed = false, room = null)

        /** The switch is dropped while the draft is open. */
        fun of(sheet: GoalSheet.Edit) =
            CardSheet(
                sheet.draft, sheet.error, sheet.signedOut, sheet.opened, sheet.picker, sheet.shake,
                edit = true,
                kindFixed = sheet.kindFixed,
                room = if (sheet.draft.open) null else sheet.roomShown,
                savedKind = sheet.original.kind,
            )
    }
}
