package app.friday.feature.talk

import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.SkipCard

/** What the plan card shows — one value per visual state. */
sealed interface PlanCardUi : CardUi {

    /** The check-in while it connects. */
    data class Connect(override val id: String) : PlanCardUi

    /** The check-in didn't go through. */
    data class Failed(override val id: String) : PlanCardUi

    /** The empty state, shown for a first-run day. */
    data class FirstRun(override val id: String, val day: FirstRunDay) : PlanCardUi

    /** A folded day: the label it shows, and whether tapping it jumps. */
    data class Folded(override val id: String, val label: String, val jumps: Boolean) : PlanCardUi

    /** A plan, confirmed or not, with the current minute when known. */
    data class Live(
        override val id: String,
        val confirmed: Boolean,
        val card: PlanCard,
        val nowMinute: Int? = null,
    ) : PlanCardUi

    /** The skipped-category card, open or closed. */
    data class Skip(override val id: String, val card: SkipCard, val open: Boolean) : PlanCardUi
}
