package app.friday.domain.talk

/**
 * Which room widget a command belongs to. The id → wire-string mapping is the
 * protocol contract and must match the server's strings exactly.
 */
enum class CommandId(val wire: String) {
    /**
     * Entries may be renamed freely, but a changed wire string breaks the protocol.
     */
    Undo("undo"),
    Confirm("confirm"),
    Keep("keep"),
    OpenSkip("open_skip"),
    UndoChange("undo_change"),

    /** Reverse one completion. */
    UndoTodoChanges("undo_todo_changes"),
    Skip("skip"),
    Minimum("minimum"),
    Overrule("overrule"),
    TryDraft("try_draft"),
    ConfirmEmpty("confirm_empty"),
    ConnectLater("connect_later"),
    ApplyChanges("apply_changes"),
    CareOn("care_on"),
    CareOff("care_off"),
    CareEnd("care_end"),
    CheckinSave("checkin_save"),
    CheckinChange("checkin_change"),
    CheckinSkip("checkin_skip"),

    /** Retract a recalled note memory. */
    NoteForget("note_forget"),
    NoteKeep("note_keep"),
    NoteUndo("note_undo");

    companion object {
        /**
         * Exact, case-sensitive match; null or unknown strings give null, so callers must handle
         * unrecognised commands.
         */
        fun of(wire: String?): CommandId? = entries.find { it.wire == wire }
    }
}
