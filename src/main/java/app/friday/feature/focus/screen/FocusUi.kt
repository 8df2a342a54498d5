package app.friday.feature.focus.screen

import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusSwitch
import app.friday.core.focus.SwitchState

/**
 * UI state of the focus screen, one variant per phase.
 */
sealed interface FocusUi {
    /** Nothing to show yet. */
    data object None : FocusUi

    /** The arming sheet. */
    data class Setup(
        val draft: SetupDraft,
        val todos: List<FocusTodo> = emptyList(),
        val apps: List<AppRow> = emptyList(),
        val grants: FocusGrants = FocusGrants(true, true, true),
        /** Which picker sheet is open, if any. */
        val sheet: SetupSheet? = null,
        /** The numeric field being edited, when non-null. */
        val number: NumberField? = null,
        val query: String = "",
        val hold: Float = 0f,
        val emergencyPerDay: Int = 1,
        val holdNow: (() -> Float)? = null,
        val switchesOn: Boolean = false,
    ) : FocusUi

    /**
     * The running session. Its toString prints only whether a peek is open, never the peek text,
     * and leaves out the apps list and the holdNow lambda.
     */
    data class Running(
        val session: FocusSession,
        val leftMs: Long,
        val switches: Map<FocusSwitch, SwitchState> = emptyMap(),
        val todoTitle: String? = null,
        val emergencyLeft: Int = 0,
        /** Non-null while a peek is open. */
        val peek: String? = null,
        /** Long-hold progress. */
        val hold: Float = 0f,
        val apps: List<AppRow>? = null,
        val holdNow: (() -> Float)? = null,
    ) : FocusUi {
        // Only tells whether a peek is open, not its content.
        override fun toString(): String =
            "Running(session=$session, leftMs=$leftMs, peek=${peek != null}, hold=$hold)"
    }

    /**
     * The ended session, shown until the screen moves on.
     */
    data class Finished(
        val session: FocusSession,
        /** Title of the linked todo, if any. */
        val todoTitle: String? = null,
        /** Whether to offer marking the linked todo done. */
        val canMarkDone: Boolean = false,
        /** Whether calls were still on when the session ended. */
        val callsStillOn: Boolean = false,
        val held: Boolean = false,
    ) : FocusUi {
        override fun toString(): String = "Finished(session=$session, canMarkDone=$canMarkDone)"
    }
}
