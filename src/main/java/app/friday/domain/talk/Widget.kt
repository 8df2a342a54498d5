package app.friday.domain.talk

import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.SkipCard

/**
 * One inline widget Friday renders in the conversation.
 *
 * * [Plan] — day plan card.
 * * [Note] — single note / step.
 * * [Change], [Skip], [Confirm] — cards showing what changed, what was skipped and what was done.
 * * [Checkin], [Helpline] — check-in and helpline cards.
 *
 * [Checkin] and [Plan] derive their [state] from their own state fields.
 */
sealed interface Widget {
    val id: String
    val state: WidgetState
    val actions: List<WidgetAction>
    val note: String?

    data class Plan(
        override val id: String,
        val planState: PlanState,
        val card: PlanCard,
        override val note: String? = null,
    ) : Widget {
        // Derived on every read rather than stored, so copy(planState = ...) can never leave state
        // out of step. Only Draft and Confirmed count as Open; every other PlanState reads as
        // Expired.
        override val state: WidgetState
            get() = if (planState == PlanState.Draft || planState == PlanState.Confirmed) WidgetState.Open else WidgetState.Expired
        // Plan and Checkin never expose actions; this list is always empty.
        override val actions: List<WidgetAction> get() = emptyList()
    }

    data class Checkin(
        override val id: String,
        val checkinState: CheckinState,
        val card: CheckinCard,
        override val note: String? = null,
    ) : Widget {
        /**
         * Follows checkinState.live on each read: a live check-in is Open, anything else Expired.
         */
        override val state: WidgetState
            get() = if (checkinState.live) WidgetState.Open else WidgetState.Expired
        override val actions: List<WidgetAction> get() = emptyList()
    }

    /**
     * Unlike Plan and Checkin, state here is stored as given and never derived.
     */
    data class Helpline(
        override val id: String,
        override val state: WidgetState,
        override val actions: List<WidgetAction>,
        override val note: String?,
        val name: String,
        val number: String,
        val hours: String,
        val line: String,
    ) : Widget

    /** Card listing the rows Friday changed. */
    data class Change(
        override val id: String,
        override val state: WidgetState,
        override val actions: List<WidgetAction>,
        override val note: String?,
        val rows: List<ChangeRow>,
    ) : Widget

    /** Confirmation card: a verb with a title and detail. */
    data class Confirm(
        override val id: String,
        override val state: WidgetState,
        override val actions: List<WidgetAction>,
        override val note: String?,
        val verb: ConfirmVerb,
        val title: String,
        val detail: String,
    ) : Widget

    /** A skip receipt card. */
    data class Skip(
        override val id: String,
        override val state: WidgetState,
        override val actions: List<WidgetAction>,
        override val note: String?,
        val card: SkipCard,
    ) : Widget

    /** A single note / step card. */
    data class Note(
        override val id: String,
        override val state: WidgetState,
        override val actions: List<WidgetAction>,
        override val note: String?,
        val card: NoteCard,
    ) : Widget

    /** A widget type this build doesn't know; keeps its raw type. */
    data class Unknown(
        override val id: String,
        val type: String,
    ) : Widget {
        /**
         * Fixed values, since only the id and raw type are kept: an unknown widget always reads as
         * Open, with no actions and no note.
         */
        override val state: WidgetState get() = WidgetState.Open
        override val actions: List<WidgetAction> get() = emptyList()
        override val note: String? get() = null
    }
}
