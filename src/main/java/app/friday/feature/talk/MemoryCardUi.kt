package app.friday.feature.talk

import app.friday.domain.talk.CheckinReasonChip
import app.friday.domain.talk.NoteKind
import app.friday.domain.talk.NoteStep

/**
 * A memory row on the talk screen.
 */
sealed interface MemoryCardUi : CardUi {

    /**
     * A check-in card: [done] of [of] rows answered, with [more] rows not shown.
     */
    data class Checkin(
        override val id: String,
        val version: Int,
        val title: String,
        val done: Int,
        val of: Int,
        val rows: List<CheckinRowUi>,
        val more: Int,
        val reasons: List<CheckinReasonChip>,
        /** True when this check-in was missed. */
        val missed: Boolean = false,
        /** A check-in that fell on a day before today. */
        val pastDay: Boolean = false,
        /** The standing note, if any. */
        val note: CardNote? = null,
    ) : MemoryCardUi

    /**
     * A row folded away to a single label.
     */
    data class Folded(
        override val id: String,
        val label: String,
    ) : MemoryCardUi

    /**
     * A note dropped on the timeline.
     */
    data class Note(
        override val id: String,
        val step: NoteStep,
        val kind: NoteKind,
        val label: String,
        val text: String,
        val undo: Boolean,
        val undone: Boolean,
        val ask: Boolean,
        val kept: Boolean,
        /** The standing note, if any. */
        val note: CardNote? = null,
        val forgetLabel: String = "",
        val keepLabel: String = "",
    ) : MemoryCardUi
}
